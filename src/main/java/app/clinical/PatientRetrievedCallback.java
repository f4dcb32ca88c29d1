/*
 * Runs the success action when the retrieved context yields a record. Otherwise it warns the user
 * to check they are online and runs nothing.
 */
package app.clinical;

final class PatientRetrievedCallback implements Callback<RecordContext> {
    final Runnable onSuccess;

    PatientRetrievedCallback(final Runnable onSuccess) {
        this.onSuccess = onSuccess;
    }

    @Override
    public void accept(RecordContext context) {
        if (context.takeRecordReportingErrors() != null) {
            onSuccess.run();
        } else {
            Messages.showWarningMessage("There was a problem re-retrieving this patient record; check that you are online.");
        }
    }

}
