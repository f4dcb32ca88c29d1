/*
 * Background task that fetches the active patient's vital observations and returns the last entry
 * accepted by a VitalObsFilter, as found by ReadingSelector, for RecentObsConfirmCallback to use.
 */
package app.clinical;

class VitalObsLoader implements BackgroundTask2 {

	final TemplateLauncher screen;
	
    VitalObsLoader(TemplateLauncher screen) {
		this.screen = screen;
	}

	public Pair loadObservations() {
    	DataList vitalObsList = VitalObservation.fetchObservationList(
            PatientCache.getActivePatient().getUniqueId(),
            false);
    	// When the fetch returns null, an error is shown and null is returned, which
    	// RecentObsConfirmCallback then ignores.
    	if (vitalObsList == null) {
    	    MessageDialog.showError("Unable to populate using external observations. Please check you are online and try again.");
    	    return null;
    	}
    	// Find most recent observation that this assessment can use the values from.
        return ReadingSelector.findLastMatching(vitalObsList, new VitalObsFilter(this));
    }

    @Override
    public Object produce() {
        return this.loadObservations();
    }
}
