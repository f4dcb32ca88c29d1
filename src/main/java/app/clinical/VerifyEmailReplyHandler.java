package app.clinical;

/**
 * Reply to VerifyEmail: how the verification code was sent, or an error to show the user.
 */
public class VerifyEmailReplyHandler implements ReplyHandler
{
	private int communicationMethod = -1;
	private String errorDescription = "";

	@Override
	public void handleReply(XmlTag reply)
	{
		communicationMethod = reply.getIntAttribute("CommunicationMethod", -1);
		errorDescription = reply.getStringAttributeOr("ErrorDescription", "");
	}

	@Override
	public boolean accepts(XmlTag reply)
	{
		return true;
	}

	@Override
	public String getTagName()
	{
		return "VerifyEmailReply";
	}

	/** -1 until a reply gives it. */
	public int getCommunicationMethod()
	{
		return communicationMethod;
	}

	/** Empty unless the server reports an error. */
	public String getErrorDescription()
	{
		return errorDescription;
	}
}
