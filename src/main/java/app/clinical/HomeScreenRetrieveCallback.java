/*
 * Opens the medical record screen with -1 when retrieval returns a patient. Otherwise it shows a
 * generic online error, but only if the context has no messages.
 */
package app.clinical;

final class HomeScreenRetrieveCallback implements Callback {

	public void onRetrieved(RecordContext context) {
		Patient patient = context.takeRecordReportingWarnings();
		if (patient != null) {
			MedicalRecordScreen.open(-1);
		} else if (!context.hasMessages()) {
			Messages.showError("Failed to retrieve patient, check you are online.");
		}
	}

    @Override
    public void accept(Object o) {
        onRetrieved((RecordContext) o);
    }
}
