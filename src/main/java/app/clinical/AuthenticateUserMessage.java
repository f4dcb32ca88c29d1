package app.clinical;

/**
 * AuthenticateUser: the user's name and hashed password; the reply (AuthenticateUserReply) is read
 * by AuthenticateUserReplyHandler.
 */
public class AuthenticateUserMessage extends QueueMessage
{
	private final String userName;
	private final String passwordHash;
	private final String password;
	private final boolean flag;

	/**
	 * @param password the plain password or domain; sent only when not blank
	 * @param flag cached credentials / password change / forced re-authentication, by caller
	 */
	public AuthenticateUserMessage(String userName, String passwordHash, String password, boolean flag)
	{
		this.userName = userName;
		this.passwordHash = passwordHash;
		this.password = password;
		this.flag = flag;
	}

	/**
	 * The message for a stored credential: its name and its password hint, the hash of its password
	 * that Authenticator.encodePassword sets before a send (the password itself may be wiped by
	 * then, as an offline start wipes it); the hash of the password when it has no hint.
	 */
	public static AuthenticateUserMessage parse(SecureCredential credential, boolean useCached)
	{
		String hash = credential.getPasswordHint();
		if (StringUtils.isBlank(hash))
			hash = CryptoUtil.hashPassword(credential.getPassword());
		return new AuthenticateUserMessage(credential.getName(), hash, "", useCached);
	}

	/**
	 * The re-authentication of the logged-on user, by staff id, with the password hash the session
	 * holds (Session2.getPassword, kept at logon and at a password change, as resumeLogOn sends it).
	 */
	public static AuthenticateUserMessage parse(String staffUniqueId, boolean forced)
	{
		AuthenticateUserMessage message = new AuthenticateUserMessage(Session2.getUsername(), Session2.getPassword(), "", forced);
		message.staffUniqueId = staffUniqueId;
		return message;
	}

	private String staffUniqueId = null;

	@Override
	public XmlTag buildDocument()
	{
		XmlTag root = new XmlTag("AuthenticateUser");
		root.setAttribute("UserName", userName);
		root.setAttribute("Password", passwordHash);
		root.setAttributeIfNotBlank("NewPassword", password);
		root.setAttributeIfNotBlank("StaffUniqueId", staffUniqueId);
		root.setYesIfTrue("Flag", flag);
		return root;
	}

	@Override
	public ReplyHandler createReplyHandler()
	{
		return new AuthenticateUserReplyHandler();
	}

	/** Sent before logon, when there is no user unique id to add. */
	@Override
	public boolean isOffline()
	{
		return false;
	}

	/** Logon messages are sent before the job queue can give out API message ids. */
	@Override
	public boolean requiresApiMessageId()
	{
		return false;
	}
}
