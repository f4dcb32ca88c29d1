/*
 * Reads the PasswdResetError code and the CommunicationMethod from a password reset request reply.
 * Each is -1 until a reply sets it, or when its attribute is absent.
 */
package app.clinical;

public class PasswdResetRequestReply implements ReplyHandler, ProtocolConstants3
{
	private int errorCode = -1;
	/**
	 * Stored exactly as read, with no range check on the value.
	 */
	private int communicationMethod = -1;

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
		this.errorCode = reply.getIntAttribute("PasswdResetError",-1);
		// Each attribute is read on its own, so one may be -1 while the other is set. setErrorCode
		// can still overwrite the code afterwards.
		this.communicationMethod = reply.getIntAttribute("CommunicationMethod",-1);
	}


	/**
	 * @see ReplyHandler#getTagName()
	 */
	@Override
	public String getTagName()
	{
		return "PasswdResetRequestReply";
	}


	public int getErrorCode()
	{
		return errorCode;
	}


	public void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}
	
	public int getCommunicationMethod()
	{
		return this.communicationMethod;
	}

}
