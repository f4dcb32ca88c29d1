/*
 * Reads the ErrorCode attribute of a change-email reply into errorCode, which stays -1 until a
 * reply is handled. Every reply is accepted.
 */
package app.clinical;

public final class ChangeEmailReplyHandler implements ReplyHandler
{
	private int errorCode = -1;
	
	@Override
	public void handleReply(XmlTag tag)
	{
		this.errorCode = tag.getIntAttribute("ErrorCode");
	}
	
	@Override
	public boolean accepts(XmlTag tag)
	{
		return true;
	}
	
	@Override
	public String getTagName() 
	{
		return "ChangeEmailReply";
	}

	public int getErrorCode()
	{
		return errorCode;
	}
}
