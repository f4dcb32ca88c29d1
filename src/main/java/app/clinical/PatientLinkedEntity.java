package app.clinical;

/**
 * A stored entity that keeps a strong link to the patient it belongs to.
 */
public abstract class PatientLinkedEntity extends UniqueEntity
{
	/**
	 * Orders entities by unique id, so lists of them come out in a stable order.
	 */
	public static final FieldComparator SORTER = new FieldComparator()
	{
		@Override
		public Comparable getKey(Object o)
		{
			return ((UniqueEntity) o).getUniqueId();
		}
	};

	private Patient patient = null;

	public Patient getPatient()
	{
		return patient;
	}

	public void setPatient(Patient patient)
	{
		this.patient = patient;
	}
}
