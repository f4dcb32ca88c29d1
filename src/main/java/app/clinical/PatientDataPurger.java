package app.clinical;

/**
 * Drops the admin data of a patient held on the device (its slots and queue items) when the
 * patient is kept for clinical use only.
 */
public final class PatientDataPurger
{
	private PatientDataPurger()
	{
	}

	public static void purge(Patient patient)
	{
		patient.setSlots(new DataList());
		patient.setQuestionnaireItems(new DataList());
	}
}
