package app.clinical;

/**
 * Share decision to reset an appointment to the booked state,
 * after confirmation.
 *
 */
class ResetToBookedAction implements ShareDecision
{
	final Appointment5 appointment;
	final RecipientQueueTable table;

	ResetToBookedAction(RecipientQueueTable queueTable, Appointment5 appt)
	{
		this.table = queueTable;
		this.appointment = appt;
	}

	@Override
	public void accept()
	{
		final Appointment5 selectedAppointment =
			(Appointment5) this.appointment.copy();

		selectedAppointment.markBooked();

		SaveEntityJob.saveEntity(selectedAppointment);
	}

	@Override
	public void reject()
	{
	}
}
