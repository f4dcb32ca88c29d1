/*
 * Visit form of the cancel dialog: rebooking opens a BookVisitWizard for the cancelled visit's
 * patient, and a rebooked visit opens in an ExistingAppointmentPanel carrying the rebook flag.
 */
package app.clinical;

public final class VisitCancelDialog extends CancelEventDialog {

	@Override
	public void rebookEvent() {
		cancelVisit((Visit) getPlannerEvent());
	}

	@Override
	public RecordOutcomePanel createBookingForm(PatientEvent newEvent) {
		Visit v = (Visit) newEvent;
		return new ExistingAppointmentPanel(v, true, getRebook());
	}

	public static void cancelVisit(Visit v) {
		// Open the visit booking wizard for the visit's patient
		BookVisitWizard bvw = new BookVisitWizard();
		Patient p = v.getPatient();
		MainWindow.showScreen(bvw);
		bvw.setPatient(p);
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

}
