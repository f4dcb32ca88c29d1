/*
 * Sets an appointment's status back to arrived. On acceptance it marks a copy of the appointment
 * arrived and saves it through SaveEntityJob; rejecting does nothing.
 */
package app.clinical;

class ResetToArrivedAction implements ShareDecision
{
	final Appointment5 appointment;
	final RecipientQueueTable table;

	ResetToArrivedAction(RecipientQueueTable queueTable, Appointment5 appt)
	{
		this.table = queueTable;
		this.appointment = appt;
	}

	@Override
	public void accept()
	{
		final Appointment5 selectedAppointment =
			(Appointment5) this.appointment.copy();

		selectedAppointment.markArrived();

		SaveEntityJob.saveEntity(selectedAppointment);
	}

	@Override
	public void reject()
	{
	}
}
