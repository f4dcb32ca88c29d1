/*
 * Handles the result of a background re-retrieval. When takeRecordReportingErrors returns a value,
 * the owner's follow-up runs; otherwise a warning is shown, the current patient is cleared and the
 * screen closes.
 */
package app.clinical;

class PatientReloadHandler implements Callback
{
	final ReloadPatientRunnable owner;

	PatientReloadHandler(ReloadPatientRunnable owner)
	{
		this.owner = owner;
	}

	public void handle(RecordContext result)
	{
		boolean reported = result.takeRecordReportingErrors() != null;
		
		if (reported)
		{
			owner.afterReload.run();
		}
		else 
		{
			Messages.showWarning("There was a problem re-retrieving this patient record; check that you are online.");
			PatientCache.setCurrentPatient((Patient) null);
			ScreenNavigator.closeScreen();
		}
	}
	
	/**
	 * Callback entry point; the argument must be a RecordContext.
	 */
	@Override
	public void accept(Object p1) 
	{
		handle((RecordContext) p1);
	}
}
