package app.clinical;

/**
 * Holds only the error code of a confirm-code reply. Every reply is accepted.
 */
public class PasswdResetConfirmCodeReply implements ReplyHandler, ProtocolConstants3
{
	private int errorCode = -1;
	

	/**
	 * @see ReplyHandler#accepts(XmlTag)
	 */
	@Override
	public boolean accepts(XmlTag reply)
	{
		// todo: we might compare some other information here
		return true;
	}


	/**
	 * @param reply XmlTag
	 * @see ReplyHandler#handleReply(XmlTag)
	 */
	@Override
	public void handleReply(XmlTag reply)
	{
		// An absent PasswdResetError gives -1, so it looks the same as no reply handled.
		this.errorCode = reply.getIntAttribute("PasswdResetError",-1);
	}


	/**
	 * @see ReplyHandler#getTagName()
	 */
	@Override
	public String getTagName()
	{
		return "PasswdResetConfirmCodeReply";
	}


	public int getErrorCode()
	{
		return errorCode;
	}


	public void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}
}
