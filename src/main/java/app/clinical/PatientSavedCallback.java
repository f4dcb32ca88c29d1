/*
 * Logs the save, then hands the finish's success action to the patient's notifySaved when the save
 * succeeded. On failure it runs the failure action if one is set.
 */
package app.clinical;

class PatientSavedCallback implements Callback<Boolean> {
    final PatientFinishRunnable finish;

    PatientSavedCallback(final PatientFinishRunnable finish) {
        this.finish = finish;
    }

    @Override
    public void accept(final Boolean success) {
        DiagnosticLog.logWithHeader("*** PATIENT SAVED ***");
        if (success) {
            finish.patient.notifySaved(finish.onSuccess);
        } else {
            if (finish.onFailure != null) {
                finish.onFailure.run();
            }
        }
    }

}
