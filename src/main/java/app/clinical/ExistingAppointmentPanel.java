/*
 * Record-outcome panel for an existing Visit; after a successful save with rebook set, it cancels
 * the visit through VisitCancelDialog.
 */
package app.clinical;

public final class ExistingAppointmentPanel extends RecordOutcomePanel {
    public ExistingAppointmentPanel(Visit visit, boolean cancelled, boolean booked) {
        super((PatientEvent)visit, cancelled, booked);
    }

    @Override
    public void onSaved() {
        VisitCancelDialog.cancelVisit((Visit)this.getPlannerEvent());
    }
}
