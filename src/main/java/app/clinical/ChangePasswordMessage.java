package app.clinical;

/**
 * ChangePassword: the new and current password hashes, plus the plain passwords; the reply
 * (ChangePasswordReply) is read by ChangePasswordReplyHandler.
 */
public class ChangePasswordMessage extends QueueMessage
{
	private final String newPasswordHash;
	private final String currentPasswordHash;
	private final String newPassword;
	private final String currentPassword;

	public ChangePasswordMessage(String newPasswordHash, String currentPasswordHash, String newPassword, String currentPassword)
	{
		this.newPasswordHash = newPasswordHash;
		this.currentPasswordHash = currentPasswordHash;
		this.newPassword = newPassword;
		this.currentPassword = currentPassword;
	}

	@Override
	public XmlTag buildDocument()
	{
		XmlTag root = new XmlTag("ChangePassword");
		root.setAttribute("NewPassword", newPasswordHash);
		root.setAttribute("CurrentPassword", currentPasswordHash);
		root.setAttribute("NewPasswordText", newPassword);
		root.setAttribute("CurrentPasswordText", currentPassword);
		return root;
	}

	@Override
	public ReplyHandler createReplyHandler()
	{
		return new ChangePasswordReplyHandler();
	}

	/** Logon messages are sent before the job queue can give out API message ids. */
	@Override
	public boolean requiresApiMessageId()
	{
		return false;
	}
}
