/*
 * Holds the PasswdResetError code and the Key from a password reset reply. They fall back to -1
 * and an empty key when the attributes are absent.
 */
package app.clinical;

public class PasswdResetReply implements ReplyHandler, ProtocolConstants3
{
	/**
	 * This is -1 both before any reply and when the reply lacks PasswdResetError, so the two cases
	 * look the same to callers.
	 */
	private int errorCode = -1;
	private String key = "";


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
	 * @see ReplyHandler#handleReply(XmlTag)
	 */
	@Override
	public void handleReply(XmlTag reply)
	{
		this.errorCode = reply.getIntAttribute("PasswdResetError",-1);
		// The Key defaults to an empty string, never null, when the attribute is missing.
		this.key =reply.getAttributeOr("Key", "");
	}


	/**
	 * @see ReplyHandler#getTagName()
	 */
	@Override
	public String getTagName()
	{
		return "PasswdResetReply";
	}


	public int getErrorCode()
	{
		return errorCode;
	}


	public void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}


	public String getKey()
	{
		return key;
	}
}
