/*
 * Callback for a save result that logs a header and then runs the success or failure action
 * matching the result. A null action for that outcome means nothing runs.
 */
package app.clinical;

final class PatientSavedRunnableCallback implements Callback<Boolean> {
    final Runnable onSuccess;
    final Runnable onFailure;

    PatientSavedRunnableCallback(final Runnable onSuccess, final Runnable onFailure) {
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public void accept(Boolean success) {
        DiagnosticLog.logWithHeader("*** PATIENT SAVED ***");
        if (success) {
            if (onSuccess != null) {
                onSuccess.run();
            }
        } else {
            if (onFailure != null) {
                onFailure.run();
            }
        }
    }

}
