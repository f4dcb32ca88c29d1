/*
 * Appointment form of the cancel dialog: a rebooked event, which must be an Appointment5, opens in
 * a RebookAppointmentPanel carrying the dialog's rebook flag.
 */
package app.clinical;

public final class AppointmentCancelDialog extends CancelEventDialog {

	@Override
	public void rebookEvent() {
		DiagnosticLog.logErrorMessage("Appointment rebooking is not yet supported.");
	}

	@Override
	public RecordOutcomePanel createBookingForm(PatientEvent newEvent) {
		Appointment5 apt = (Appointment5) newEvent;
		return new RebookAppointmentPanel(apt, true, getRebook());
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

}
