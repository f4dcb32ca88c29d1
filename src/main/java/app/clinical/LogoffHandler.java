package app.clinical;

/**
 * The handler for Logoff reply messages from the server
 */
public class LogoffHandler implements ReplyHandler
{
	/**
	 * The reply has nothing to process, and any LogoffReply is accepted.
	 */
	@Override
	public void handleReply(XmlTag reply) { }
	
	@Override
	public boolean accepts(XmlTag reply)
	{
		return true;
	} // accepts

	@Override
	public String getTagName()
	{
		return "LogoffReply";
	} // getTagName
} // LogoffHandler
