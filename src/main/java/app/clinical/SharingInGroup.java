package app.clinical;

/**
 * The pathology report whose diagnostic image PatientKeyProvider asks the server for.
 */
public class SharingInGroup
{
	final AbstractClinicalEntry report;

	public SharingInGroup(AbstractClinicalEntry report)
	{
		this.report = report;
	}
}
