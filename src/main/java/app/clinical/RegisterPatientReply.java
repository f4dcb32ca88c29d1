/*
 * Handles a RegisterPatientReply tied to the request id given at construction. It accepts only
 * replies whose UniqueId attribute equals that id, then stores either the ValidationError text or
 * the new PatientUniqueId.
 */
package app.clinical;

public final class RegisterPatientReply implements ReplyHandler
{
	private static final String TAG = "RegisterPatientReply";
	//
	// Attributes
	//
	private String patientUniqueId = null;
	/**
	 * handleReply sets exactly one of validationError and patientUniqueId; the other stays null.
	 */
	private String validationError = null;
	private String uniqueId = null;


	public RegisterPatientReply(String uniqueId)
	{
		this.uniqueId = uniqueId;
	}
	@Override
	public void handleReply(XmlTag reply)
	{
		// A ValidationError child wins: when it is present, PatientUniqueId is not read even if
		// the reply carries one.
		XmlTag validationE = reply.getSingleChildByName("ValidationError");
		if(validationE != null)
		{
			validationError = validationE.getValueAsString();
		}
		else
		{
			patientUniqueId = reply.getAttribute("PatientUniqueId");
		}
	}

	/**
	 * @return String
	 */
	public String getValidationError()
	{
		return validationError;
	}


	/**
	 * @return String
	 */
	public String getPatientUniqueId()
	{
		return patientUniqueId;
	}

	/**
	 * @see ReplyHandler#accepts(XmlTag)
	 */
	@Override
	public boolean accepts(XmlTag reply)
	{
		String id2 = reply.getAttribute("UniqueId");

		// Example: with constructor id R7, reply UniqueId R7 is accepted. An empty UniqueId, or
		// R8, logs both values and is rejected.
		boolean shouldAccept = !StringUtils.isEmpty(id2) && id2.equals(uniqueId);

		if(!shouldAccept)
		{
			DiagnosticLog.logWithHeader("ID received from server [" + id2 + "] is different to ID on client [" + uniqueId +"]");
		}

		return shouldAccept;
	}
	/**
	 * @see ReplyHandler#getTagName()
	 */
	@Override
	public String getTagName()
	{
		return TAG;
	}
}
