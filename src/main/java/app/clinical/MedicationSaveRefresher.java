package app.clinical;

class MedicationSaveRefresher implements Runnable
{
	final MedicationSaveCallback callback;

	MedicationSaveRefresher(MedicationSaveCallback callback)
	{
		this.callback = callback;
	}

	// Close the screen once the refresh is done
	@Override
	public void run()
	{
		// Runs after PatientCache.refresh completes, so the screen closes only once the patient is
		// refreshed.
		callback.screen.finish();
	}
}
