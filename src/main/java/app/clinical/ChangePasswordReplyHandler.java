/*
 * Reads the Status attribute of a change-password reply for callers to fetch through getStatus. It
 * accepts every reply, but handleReply throws for any tag not named ChangePasswordReply.
 */
package app.clinical;

public final class ChangePasswordReplyHandler implements ReplyHandler
{
	public static final String REPLY_TAG = "ChangePasswordReply";
	public static final String STATUS_KEY = "Status";
	public static final String ERROR_MESSAGE_KEY = "ErrorMessage";
	
	private int status = -1;
	
	@Override
	public void handleReply(XmlTag tag) throws UnexpectedTagException
	{
		String tagName = tag.getName();
		if (!tagName.equals(REPLY_TAG))
		{
			throw new UnexpectedTagException("Unexpected tag " + tagName);
		}
		
		// Integer.MIN_VALUE is treated as a missing status, and status keeps that value after the
		// exception is thrown.
		this.status = tag.getIntAttribute(STATUS_KEY);
		if (this.status == Integer.MIN_VALUE)
		{
			throw new UnexpectedTagException("Missing status");
		}
	}
	
	public int getStatus()
	{
		return this.status;
	}
	
	@Override
	public boolean accepts(XmlTag tag)
	{
		return true;
	}
	
	@Override
	public String getTagName() 
	{
		return REPLY_TAG;
	}
}
