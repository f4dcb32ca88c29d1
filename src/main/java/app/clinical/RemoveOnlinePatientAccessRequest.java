/*
 * Builds a RemoveOnlinePatientAccess message from a patient id, an optional viewer id and an
 * optional organisation uid. It reads the server's answer into a task-sent flag and a user
 * message, which callers query after sending.
 */
package app.clinical;

/**
 * RemoveOnlinePatientAccess: ends one viewer's access to a patient's online record; the reply says
 * whether the task to the practice was sent, or carries a message for the user.
 */
public class RemoveOnlinePatientAccessRequest extends AbstractMessageRequest
{
	private final String patientUniqueId;
	private final String viewerId;
	private final String organisationUid;
	private boolean taskSent = false;
	private String userMessage = "";

	public RemoveOnlinePatientAccessRequest(OnlinePatientAccess access)
	{
		this.patientUniqueId = access.getPatientUniqueId();
		this.viewerId = access.getPatientRepresentingId();
		this.organisationUid = access.getOrganisationUid();
	}

	public RemoveOnlinePatientAccessRequest(String patientUniqueId, String viewerId)
	{
		this.patientUniqueId = patientUniqueId;
		this.viewerId = viewerId;
		// With this constructor the organisation stays null, so fillMessage leaves that attribute
		// out.
		this.organisationUid = null;
	}

	@Override
	public String getTagName()
	{
		return "RemoveOnlinePatientAccess";
	}

	@Override
	protected void fillMessage(XmlTag message)
	{
		message.setAttribute("PatientUniqueId", patientUniqueId);
		message.setAttributeIfNotBlank("PatientRepresentingId", viewerId);
		message.setAttributeIfNotBlank("OrganisationUid", organisationUid);
	}

	@Override
	public boolean accepts(XmlTag reply)
	{
		// Every reply is taken as this request's answer.
		return true;
	}

	@Override
	public void handleReply(XmlTag reply)
	{
		taskSent = reply.getFlagAttribute("TaskSent");
		// A missing UserMessage becomes empty, so the message is never null.
		userMessage = reply.getStringAttributeOr("UserMessage", "");
	}

	@Override
	public boolean requiresApiMessageId()
	{
		return false;
	}

	public boolean isTaskSent()
	{
		return taskSent;
	}

	public String getUserMessage()
	{
		return userMessage;
	}
}
