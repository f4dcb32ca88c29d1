package app.clinical;

/**
 * An entry of the patient's care plan list that can be booked as an appointment.
 */
public interface CarePlanTask
{
	String getAppointmentId();

	void setAppointmentId(String appointmentId);
}
