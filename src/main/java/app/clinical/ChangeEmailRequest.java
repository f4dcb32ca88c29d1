/*
 * Holds a new email address and its verification code and turns them into, or reads them back
 * from, a ChangeEmailDetails XML tag. toRequest writes both values as attributes and fromRequest
 * reads the same two attribute names, so a tag built by toRequest parses back into the same pair
 * of fields.
 */
package app.clinical;

public final class ChangeEmailRequest implements Configuration
{

	public static final String ROOT_NAME = "ChangeEmailDetails";


	/**
	 * Both fields start empty, so a request made with the no-argument constructor still
	 * serializes, with empty attribute values.
	 */
	private String newEmailAddress = "";
	private String emailVerificationCode = "";


	public ChangeEmailRequest()
	{

	}


	public ChangeEmailRequest(String aNewEmailAddress, String aEmailVerificationCode)
	{
		this.newEmailAddress = aNewEmailAddress;
		this.emailVerificationCode = aEmailVerificationCode;
	}


	public String getNewEmailAddress()
	{
		return newEmailAddress;
	}


	public void setNewEmailAddress(String newEmailAddress)
	{
		this.newEmailAddress = newEmailAddress;
	}


	public String getEmailVerificationCode()
	{
		return emailVerificationCode;
	}


	public void setEmailVerificationCode(String emailVerificationCode)
	{
		this.emailVerificationCode = emailVerificationCode;
	}


	public XmlTag toRequest()
	{
		// The literal repeats ROOT_NAME, so the two must be kept equal by hand.
		final XmlTag result = new XmlTag("ChangeEmailDetails");
		result.setAttribute("NewEmailAddress", newEmailAddress);
		result.setAttribute("EmailVerificationCode", emailVerificationCode);

		return result;
	}


	public void fromRequest(XmlTag node)
	{
		// Both attributes are read with getAttribute and no fallback, unlike the optional
		// attributes in SignupRequest, which use getAttributeOr.
		this.newEmailAddress = node.getAttribute("NewEmailAddress");
		this.emailVerificationCode = node.getAttribute("EmailVerificationCode");
	}
}
