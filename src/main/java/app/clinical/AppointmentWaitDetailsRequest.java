package app.clinical;

/**
 * <p>
 * Requests wait details for the supplied appointment.
 * </p>
 *
 */
public final class AppointmentWaitDetailsRequest extends AbstractMessageRequest
{

private Appointment5 appointment = null;

private String patientId = null;

private long numWaitingAppts = -1;
private long expectedWaitMins = -1;
private short appointmentStatus = -1;
private boolean success = false;
private long appointmentNumber = -1;
private boolean appointmentCalled = false;

public AppointmentWaitDetailsRequest(Patient patient, Appointment5 apt)
{
	super();
	// The patient ID is copied at construction, so patient must be non-null.
	patientId = patient.getUniqueId();
	appointment = apt;
}

/**
 * Returns name of tag to be used in the message request and the reply
 *
 */
@Override
public String getTagName()
{
	return "AppointmentWaitDetails";
}

@Override
public boolean isDeferrable()
{
	return false;
}

/**
 * Builds and adds body of message to the tag.
 *
 */
@Override
protected void fillMessage(XmlTag message)
{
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
	// Every field falls back to its default when missing: -1 for numbers and false for flags.
	numWaitingAppts = reply.getLongAttributeOr("NumWaitingAppts", -1L);
	expectedWaitMins = reply.getLongAttributeOr("ExpectedWaitMins", -1L);
	appointmentStatus = reply.getShortAttributeOr("AppointmentStatus", (short) -1);
	appointmentNumber = reply.getLongAttributeOr("AppointmentNumber", -1L);
	appointmentCalled = reply.getFlagAttributeOr("AppointmentCalled", false);
	// Success is false unless the reply sets it. The other values may still be defaults.
	success = reply.getFlagAttributeOr("Success", false);
}

/**
 * @return the numWaitingAppts
 */
public long getNumWaitingAppts()
{
	return numWaitingAppts;
}

/**
 * @return the expectedWaitMins
 */
public long getExpectedWaitMins()
{
	return expectedWaitMins;
}

/**
 * @return the appointmentStatus
 */
public short getAppointmentStatus()
{
	return appointmentStatus;
}

/**
 * @return the success
 */
public boolean getSuccess()
{
	return success;
}

/**
 * @return the appointmentNumber
 */
public long getAppointmentNumber()
{
	return appointmentNumber;
}

/**
 * @return the appointmentCalled
 */
public boolean getAppointmentCalled()
{
	return appointmentCalled;
}

}
