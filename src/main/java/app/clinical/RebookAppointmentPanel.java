/*
 * Record-outcome panel for an Appointment5, reached from onSaved after a successful save with
 * rebook set.
 */
package app.clinical;

public final class RebookAppointmentPanel extends RecordOutcomePanel {
    public RebookAppointmentPanel(Appointment5 appointment, boolean cancelled, boolean booked) {
        super((PatientEvent)appointment, cancelled, booked);
    }

    @Override
    public void onSaved() {
        DiagnosticLog.logErrorMessage("Appointment rebooking is not yet supported.");
    }
}
