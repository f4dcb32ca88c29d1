package app.clinical;

/**
 * Patients (entity type 0) held on the device, shown as patient cards in Patient.BY_NAME order.
 */
public class PatientRecordType implements RecordTypeHandler
{
	@Override
	public String getDisplayName(boolean plural)
	{
		return plural ? "Patients" : "Patient";
	}

	@Override
	public int getTypeId()
	{
		return 0;
	}

	@Override
	public int getLevelCount()
	{
		return 3;
	}

	@Override
	public DataList loadRecords()
	{
		return EntityDatabase.getInstance().getAllEntities(getTypeId());
	}

	@Override
	public void applyToRecords(DataList records)
	{
		records.sortBy(Patient.BY_NAME);
	}

	/** A card with no controller, so deleting it removes the patient. */
	@Override
	public DeletableContent createRecord(Entity entity)
	{
		PatientCard card = new PatientCard();
		card.setPatient((Patient) entity, null);
		card.setDeleteButtonVisible(true);
		return card;
	}

	@Override
	public String getUniqueId(DeletableContent content)
	{
		return ((PatientCard) content).getPatient().getUniqueId();
	}
}
