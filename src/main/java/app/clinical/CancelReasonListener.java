/*
 * Cancels a copy of the screen's appointment with the chosen reason, then either opens the outcome
 * page with that copy or runs a background cancellation check.
 */
package app.clinical;

/**
 * Listener called when the user has selected the reason for cancellation.
 */
class CancelReasonListener implements Callback {

    final AppointmentScreen screen;

    CancelReasonListener(AppointmentScreen screen) {
        this.screen = screen;
    }

    public void onReasonSelected(String result) {
        // The screen's own appointment is not cancelled here, only its copy.
        PatientEvent clone = (PatientEvent) this.screen.appt.copy();
        clone.cancelWithReason(result);
        if (this.screen.appt.canBeSubmitted(false)) {
            RecordOutcomePage.open(clone, true);
        } else {
            BackgroundTasks.runInBackground(new CancellationCheck(this, clone), new CancellationResultHandler(this), "Marking as cancelled");
        }
    }

    @Override
    public void accept(Object param) {
        // A non-String argument throws ClassCastException.
        this.onReasonSelected((String)param);
    }
    
}
