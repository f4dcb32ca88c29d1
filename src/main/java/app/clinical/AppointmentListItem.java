package app.clinical;

import java.util.Collection;

public final class AppointmentListItem extends PlannerEventCell {

	private Appointment5 appointment = null;

	public AppointmentListItem() {
		try {
			layoutComponents();

			setTitleFont();
			setDetailFont();
		} catch (Throwable t) {
			DiagnosticLog.logException(t);
		}
	}

	@Override
	public PatientEvent getEvent() {
		return appointment;
	}

	/**
	 * The event must be an Appointment5 or the cast throws; PlannerEventList only routes those
	 * here.
	 */
	@Override
	public void setEvent(PatientEvent newEvent) {
		this.appointment = (Appointment5) newEvent;

		setTitle(appointment.getStart().format(TIME_FORMAT));
		
		Patient p = appointment.getPatient();

		String title = appointment.getDisplayName();
		String subtitle = "";

		// A selected cell shows the staff name with no subtitle. Otherwise it shows the display
		// name plus the patient's special notes joined with ", ".
		if (isSelected()) {
			title = appointment.getStaffName();
		} else if (p != null) {
			subtitle = DataList.join((Collection) p.getNotes().getItems(), ", ");
		}

		setNotes(subtitle);
		setDescription(title);

		short status = appointment.getStatus();
		// Other status values leave the status icon unchanged.
		if (status == 4) {
			setStatusIcon(IconFactory.cachedEffectIcon("res\\windows\\misc\\", "tick.png", false, false, IconFactory.okColor, 0.75f, true, 2));
		}

		if (status == 3) {
			setStatusIcon(IconFactory.cachedEffectIcon("res\\windows\\patientRecord\\", "Check patient.png", false, false, IconFactory.okColor, 0.75f, true, 2));
		}

		setIcon(IconFactory.cachedEffectIcon("res\\windows\\homeScreen\\", "appointments.png", false, false, null, 0.75f, true, 5));
	}
}
