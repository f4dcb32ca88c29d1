/*
 * Runs the given callback once retrieval yields a patient. With no patient and no messages already
 * in the context, it shows a generic online error instead.
 */
package app.clinical;

final class PatientRetrieveCallback implements Callback {
	final Runnable callback;

	PatientRetrieveCallback(Runnable callback) {
		this.callback = callback;
	}

	public void onRetrieved(RecordContext context) {

		Patient patient = context.takeRecordReportingWarnings();
		if (patient != null) {
			callback.run();
		} else if (!context.hasMessages()) {
			Messages.showError("Failed to retrieve patient, check you are online.");
		}
	}

    @Override
    public void accept(Object o) {
        onRetrieved((RecordContext) o);
    }
}
