package app.clinical;

/**
 * Reply to UpdateMemorableInformation: any Status other than 101 is an unknown error.
 */
public class UpdateMemorableInformationReplyHandler implements ReplyHandler
{
	private final String memorableInformation;
	private boolean unknownError = true;

	public UpdateMemorableInformationReplyHandler(String memorableInformation)
	{
		this.memorableInformation = memorableInformation;
	}

	@Override
	public void handleReply(XmlTag reply)
	{
		unknownError = reply.getIntAttribute("Status", -1) != 101;
		if (unknownError)
		{
			DiagnosticLog.logWithHeader("Memorable information was not updated on the server (" + memorableInformation.length() + " characters)");
		}
	}

	@Override
	public boolean accepts(XmlTag reply)
	{
		return true;
	}

	@Override
	public String getTagName()
	{
		return "UpdateMemorableInformationReply";
	}

	/** True until a reply with Status 101 arrives. */
	public boolean getUnknownError()
	{
		return unknownError;
	}
}
