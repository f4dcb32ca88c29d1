package app.clinical;

/**
 * RequestAccessToService: asks the practice to turn one online service (a bit of the access's
 * services) on or off; the reply says whether the task was sent, or carries a message for the user.
 */
public class RequestAccessToServiceRequest extends AbstractMessageRequest
{
	private final OnlinePatientAccess access;
	private final long service;
	private final boolean enable;
	private boolean taskSent = false;
	private String userMessage = "";

	public RequestAccessToServiceRequest(OnlinePatientAccess access, long service, boolean enable)
	{
		this.access = access;
		this.service = service;
		this.enable = enable;
	}

	@Override
	public String getTagName()
	{
		return "RequestAccessToService";
	}

	@Override
	protected void fillMessage(XmlTag message)
	{
		message.setAttribute("PatientUniqueId", access.getPatientUniqueId());
		message.setAttributeIfNotBlank("OrganisationUid", access.getOrganisationUid());
		message.setLongAttribute("Service", service);
		message.setYesIfTrue("Enable", enable);
	}

	@Override
	public boolean accepts(XmlTag reply)
	{
		return true;
	}

	@Override
	public void handleReply(XmlTag reply)
	{
		taskSent = reply.getFlagAttribute("TaskSent");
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
