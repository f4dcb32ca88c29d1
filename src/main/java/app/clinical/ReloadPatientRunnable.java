/*
 * Starts a reload in the background: PatientRetrieveTask leaves and re-retrieves the patient, and
 * PatientReloadHandler then runs afterReload on success. refreshFirst is passed on as albumClose.
 */
package app.clinical;

final class ReloadPatientRunnable implements Runnable
{
	final Runnable afterReload;
	final boolean refreshFirst;
	
	ReloadPatientRunnable(boolean refreshFirst, Runnable afterReload)
	{
		this.refreshFirst = refreshFirst;
		this.afterReload = afterReload;
	}

	@Override
	public void run()
	{
		BackgroundTasks.runInBackground(new PatientRetrieveTask(this), new PatientReloadHandler(this), 
				"Finish and re-retrieve patient from obs wrapper util");
	}
}
