package app.clinical;

/**
 * Runs on a background thread and saves the handler's current patient, which is the stored copy
 * when one was found.
 */
class PatientSaveRefresher implements Runnable
{
	final SavePatientHandler owner;


	PatientSaveRefresher(SavePatientHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		//Save the patient, then unlink it unless fingerprint sessions are supported
		SaveEntityJob.saveEntity(owner.patient);

		if (!Session2.isFingerprintSupported())
			owner.patient.unlink();
	} // run
}
