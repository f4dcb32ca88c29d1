/*
 * List of patients in which each row is a PatientCell and a tap passes the patient to a
 * caller-supplied handler.
 */
package app.clinical;

public class PatientSearchTable extends ItemList<PatientCell, Patient>
{
	private Callback handler = null;

	public PatientSearchTable(MobileScreen screen, Callback handler)
	{
		super(screen);
		this.handler = handler;
	}

	@Override
	public PatientCell createRow(MobileScreen screen, int rowType)
	{
		return new PatientCell(screen);
	}

	@Override
	public void bindRow(PatientCell row, Patient patient)
	{
		row.bind(patient);
	}

	@Override
	public String getGhostText()
	{
		return TranslationCalls.translate(
			"Enter some text and tap search to view patients.");
	}

	@Override
	public void select(Patient patient)
	{
		// The handler set at construction gets the patient; if it was given as null, a tap fails
		// here.
		this.handler.accept(patient);
	}

	@Override
	public String describeSelection(Patient patient)
	{
		// A null patient is logged as "PatientSelected - null", not dereferenced.
		if(patient == null) return "PatientSelected - null";
		return "PatientSelected - " + patient.getKeyTableUniqueId();
	}

}
