/*
 * Carries the details of a signup request and turns them into, or reads them back from, a
 * SignupDetails XML tag with seven attributes. toRequest always writes all seven. fromRequest
 * requires five of them and fills pwdPlain and SignupCode with an empty string when they are
 * absent. getErrorMessage is separate from the request data: it maps a numeric error code to a
 * translated message, or to an empty string for codes it does not know.
 */
package app.clinical;

/**
 * Encapsulates signup details.
 */
public final class SignupRequest implements Configuration
{
	public static final String ROOT_NAME = "SignupDetails";

	/**
	 * Every field starts empty, so toRequest never receives a null from a default-constructed
	 * request.
	 */
	private String userName = "";
	private String pwdHash = "";
	private String providerId = "";
	private String deviceType = "";
	private String emailVerificationCode = "";
	private String pwdPlain = "";
	/**
	 * No constructor sets this field, so it stays empty unless setSignupCode or fromRequest
	 * supplies it.
	 */
	private String signupCode = "";


	public SignupRequest()
	{

	}


	/**
	 * The hashed password comes before the plain one, and both come before the provider id, so
	 * swapping two String arguments here compiles without error.
	 */
	public SignupRequest(String aUserName, String hashedPassword, String plainPassword, String aProviderId,
			String aDeviceType, String anEmailVerificationCode)
	{
		this.userName = aUserName;
		this.pwdHash = hashedPassword;
		this.providerId = aProviderId;
		this.deviceType = aDeviceType;
		this.emailVerificationCode = anEmailVerificationCode;
		this.pwdPlain = plainPassword;
	}


	public XmlTag toRequest()
	{
		// The literal repeats ROOT_NAME, so the two must be kept equal by hand.
		final XmlTag result = new XmlTag("SignupDetails");
		result.setAttribute("UserName", userName);
		result.setAttribute("ProviderID", providerId);
		result.setAttribute("pwdHash", pwdHash);
		result.setAttribute("DeviceType", deviceType);
		result.setAttribute("EmailVerificationCode", emailVerificationCode);
		result.setAttribute("pwdPlain", pwdPlain);
		result.setAttribute("SignupCode", signupCode);

		return result;
	}


	public void fromRequest(XmlTag node)
	{
		this.userName = node.getAttribute("UserName");
		this.providerId = node.getAttribute("ProviderID");
		this.pwdHash = node.getAttribute("pwdHash");
		this.deviceType = node.getAttribute("DeviceType");
		this.emailVerificationCode = node.getAttribute("EmailVerificationCode");
		// Only these two attributes fall back to an empty string, so a tag written without
		// pwdPlain or SignupCode still parses. The five reads above have no fallback.
		this.pwdPlain = node.getAttributeOr("pwdPlain", "");
		this.signupCode = node.getAttributeOr("SignupCode", "");
	}


	public String getUserName()
	{
		return userName;
	}


	public void setUserName(String userName)
	{
		this.userName = userName;
	}


	public String getPwdHash()
	{
		return pwdHash;
	}


	public void setPwdHash(String pwdHash)
	{
		this.pwdHash = pwdHash;
	}


	public String getProviderId()
	{
		return providerId;
	}


	public void setProviderId(String providerId)
	{
		this.providerId = providerId;
	}


	public String getDeviceType()
	{
		return deviceType;
	}


	public void setDeviceType(String deviceType)
	{
		this.deviceType = deviceType;
	}


	public String getEmailVerificationCode()
	{
		return emailVerificationCode;
	}


	public void setEmailVerificationCode(String emailVerificationCode)
	{
		this.emailVerificationCode = emailVerificationCode;
	}


	public String getPwdPlain()
	{
		return pwdPlain;
	}


	public void setPwdPlain(String pwdPlain)
	{
		this.pwdPlain = pwdPlain;
	}


	public String getSignupCode()
	{
		return signupCode;
	}


	public void setSignupCode(String signupCode)
	{
		this.signupCode = signupCode;
	}


	/**
	 * Codes 1 to 5, 7 and 8 each map to a fixed translated message, and 100 to 108 are handed to
	 * MaskedString.errorMessageFor. Any other code is logged and gives an empty string. For
	 * example, 6 or 0 returns an empty string.
	 */
	public static String getErrorMessage(int errorCode)
	{
		switch(errorCode)
		{
			case 1:
				return TranslationCalls.translate(
						"There was an error signing up. Please try again later.");
			case 2:
				return TranslationCalls.translate(
						"The details you have entered do not match to an existing medical record. Please contact your healthcare provider.");
			case 3:
				return TranslationCalls.translate(
						"That username has already been taken.");
			case 4:
				return TranslationCalls.translate(
						"Incorrect provider ID!");
			case 5:
				return TranslationCalls.translate(
						"You entered some invalid characters, your login details could not be saved. Please check your details and try again.");
			case 7:
				return TranslationCalls.translate(
						"You have already signed up. Please use your existing login details.");
			case 8:
				return TranslationCalls.translate("You cannot sign up in-app as you do not meet the minimum age requirement. Please contact your health care provider.");
			// These nine codes share one branch, and each is passed on unchanged to
			// MaskedString.errorMessageFor.
			case 100:
			case 101:
			case 102:
			case 103:
			case 104:
			case 105:
			case 106:
			case 107:
			case 108:
				return MaskedString.errorMessageFor(errorCode);
			// Callers get an empty string here, not null, so they must check for emptiness if they
			// want to detect an unknown code.
			default:
				Log.debug("Unexpected errorCode [" + errorCode + "]");
				return "";
		}
	}

}
