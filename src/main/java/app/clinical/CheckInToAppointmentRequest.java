package app.clinical;

/**
 * <p>
 * Tells the APS that the patient is checked in for an appointment.
 * </p>
 *
 */
public class CheckInToAppointmentRequest extends AbstractMessageRequest
{

/**
 * the appointment in question
 */
private Appointment5 appointment = null;

/**
 * the patient whose appointment we are asking for
 */
private String patientId = null;

/**
 * Whether the check in was saved.
 */
private boolean saveSuccessful = false;

private String failureMessage = null;

private long appointmentNumber = -1;

/**
 * Constructor.
 *
 */
public CheckInToAppointmentRequest(String patientId, Appointment5 appointment)

{
	super();
	this.patientId = patientId;
	this.appointment = appointment;
}

@Override
public String getTagName()
{
	return "CheckInToAppointment";
}

@Override
public boolean isDeferrable()
{
	return false;
}

@Override
protected void fillMessage(XmlTag message)
{
	// appointment must be non-null when the message is built.
	String apptUid = appointment.getUniqueId();
	message.setAttribute("patientId", patientId);
	message.setAttribute("AppointmentId", apptUid);
}

@Override
public boolean accepts(XmlTag reply)
{
	return true;
}

@Override
public void handleReply(XmlTag reply)
{
	// A missing flag counts as failure.
	saveSuccessful = reply.getFlagAttributeOr("SaveSuccessful", false);
	if (!saveSuccessful)
	{
		// Only one of these is filled per reply. On failure the appointment number stays -1; on
		// success the failure message stays null.
		failureMessage = reply.getAttributeOr("userFriendlyMessage", "");
	}
	else
	{
		appointmentNumber = reply.getLongAttributeOr("AppointmentNumber", -1L);
	}
}

/**
 * @return the saveSuccessful
 */
public boolean getSaveSuccessful()
{
	return saveSuccessful;
}

/**
 * @return the failureMessage
 */
public String getFailureMessage()
{
	return failureMessage;
}

/**
 * @return the appointmentNumber
 */
public long getAppointmentNumber()
{
	return appointmentNumber;
}

}
