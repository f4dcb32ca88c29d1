/*
 * Asks to cancel an appointment: on acceptance it copies the appointment, marks the copy cancelled
 * and hands it to SaveEntityJob, while rejecting does nothing.
 */
package app.clinical;

class CancelAction implements ShareDecision
{
	final Appointment5 appointment;
	final RecipientQueueTable table;

	CancelAction(RecipientQueueTable queueTable, Appointment5 appt)
	{
		this.table = queueTable;
		this.appointment = appt;
	}

	@Override
	public void accept()
	{
		final Appointment5 selectedAppointment =
			(Appointment5) this.appointment.copy();

		selectedAppointment.markCancelled();

		SaveEntityJob.saveEntity(selectedAppointment);
	}

	@Override
	public void reject()
	{
	}
}
