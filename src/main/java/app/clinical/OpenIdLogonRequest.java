package app.clinical;

/**
 * OpenIdLogon: logs on through an OpenID provider; on success the reply carries the username, the
 * device token and the key the credential is made from.
 */
public class OpenIdLogonRequest extends AbstractMessageRequest
{
	private final int type;
	private final String label;
	private final String hint;
	private boolean authSuccess = false;
	private String username = "";
	private String token = "";
	private String key = "";
	private int openIdError = 0;
	private int signupError = -1;

	public OpenIdLogonRequest(int type, String label, String hint)
	{
		this.type = type;
		this.label = label;
		this.hint = hint;
	}

	@Override
	public String getTagName()
	{
		return "OpenIdLogon";
	}

	@Override
	protected void fillMessage(XmlTag message)
	{
		message.setIntAttribute("Type", type);
		message.setAttributeIfNotBlank("Label", label);
		message.setAttributeIfNotBlank("Hint", hint);
	}

	@Override
	public void handleReply(XmlTag reply)
	{
		authSuccess = reply.getIntAttribute("Status", -1) == 101;
		username = reply.getStringAttributeOr("Username", "");
		token = reply.getStringAttributeOr("Token", "");
		key = reply.getStringAttributeOr("Key", "");
		openIdError = reply.getIntAttribute("OpenIdError", 0);
		signupError = reply.getIntAttribute("SignupError", -1);
	}

	@Override
	public boolean requiresApiMessageId()
	{
		return false;
	}

	/** True when the reply's Status is 101. */
	public boolean isAuthSuccess()
	{
		return authSuccess;
	}

	public String getUsername()
	{
		return username;
	}

	public String getToken()
	{
		return token;
	}

	public String getKey()
	{
		return key;
	}

	/** The OpenID provider's error code; 0 when there is none. */
	public int getOpenIdError()
	{
		return openIdError;
	}

	/** The sign-up error code; -1 when there is none. */
	public int getSignupError()
	{
		return signupError;
	}
}
