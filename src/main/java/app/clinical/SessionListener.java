package app.clinical;

/*
	Listener that is responsible for the situation where a patient is set
	for a user session.
*/
class SessionListener implements PatientUpdateListener {
	@Override
	public void onPatientUpdated(Patient patient) {

		if( Session2.isOfflineMode() ) {
			return;
		}

		// Content caches are cleared only when the patient is cleared and memory is low. Offline
		// mode skips this entirely.
		if( patient==null && Template.isLowMemory(0) ){
			Template.clearAllContentCaches();
		}
	}

}
