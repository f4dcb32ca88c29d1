/*
 * Refreshes a template's observation widgets. With the new filtering flag, it loads readings
 * synchronously and skips older ones without asking; otherwise it applies the patient's latest
 * readings directly.
 */
package app.clinical;

class ObservationRefreshTask implements Runnable {

	final TemplateLauncher screen;
	
	ObservationRefreshTask(TemplateLauncher screen) {
		this.screen = screen;
	}
	
	@Override
	public void run() {
		if (ClientProperties.getBoolean(ConfigKey.DO_VITAL_OBS_FILTERING_ON_APP_NEW_WAY)) {
			screen.populateFromExternal(false, false);
		}
		else {
			DataList recentObs = VitalObservation.getLatestReadingsForPatient(PatientCache.getCurrentPatientId());
			screen.populateWidgets(recentObs);
		}
	}
}
