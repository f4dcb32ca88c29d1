package app.clinical;

/**
 * CompleteLogon: logs the authenticated user on to one role/organisation; the reply
 * (CompleteLogonReply) is read by CompleteLogonReplyHandler.
 */
public class CompleteLogonMessage extends QueueMessage
{
	private final String userUniqueId;
	private final String organisationId;
	private final boolean hasAuthToken;
	private String appId = null;

	public CompleteLogonMessage(String userUniqueId, String organisationId)
	{
		this(userUniqueId, organisationId, false);
	}

	public CompleteLogonMessage(String userUniqueId, String organisationId, boolean hasAuthToken)
	{
		this.userUniqueId = userUniqueId;
		this.organisationId = organisationId;
		this.hasAuthToken = hasAuthToken;
	}

	/** The app (user role) logging on. */
	public void setAppId(String appId)
	{
		this.appId = appId;
	}

	/** As setAppId. */
	public void setUserRole(String userRole)
	{
		setAppId(userRole);
	}

	@Override
	public XmlTag buildDocument()
	{
		XmlTag root = new XmlTag("CompleteLogon");
		root.setAttribute("UserUniqueId", userUniqueId);
		root.setAttribute("OrgId", organisationId);
		root.setYesIfTrue("HasAuthToken", hasAuthToken);
		root.setAttributeIfNotBlank("AppId", appId);
		return root;
	}

	@Override
	public ReplyHandler createReplyHandler()
	{
		return new CompleteLogonReplyHandler();
	}

	/** Logon messages are sent before the job queue can give out API message ids. */
	@Override
	public boolean requiresApiMessageId()
	{
		return false;
	}
}
