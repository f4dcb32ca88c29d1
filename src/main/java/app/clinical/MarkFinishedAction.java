/*
 * Confirms that a person has been seen. On acceptance it marks a copy of the appointment finished
 * and saves that copy through SaveEntityJob; rejecting changes nothing.
 */
package app.clinical;

class MarkFinishedAction implements ShareDecision
{
	final Appointment5 appointment;
	final RecipientQueueTable table;

	MarkFinishedAction(RecipientQueueTable queueTable, Appointment5 appt)
	{
		this.table = queueTable;
		this.appointment = appt;
	}

	@Override
	public void accept()
	{
		// The change goes onto a copy, so the appointment object held by the list is not altered
		// before the save.
		final Appointment5 selectedAppointment =
			(Appointment5) this.appointment.copy();

		selectedAppointment.markFinished();

		SaveEntityJob.saveEntity(selectedAppointment);
	}

	@Override
	public void reject()
	{
	}
}
