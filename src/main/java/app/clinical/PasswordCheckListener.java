package app.clinical;

/**
 * Told the outcome of a password check or change: the AuthenticateUser reply, or null.
 */
public interface PasswordCheckListener
{
	void onResult(AuthenticateUserReplyHandler reply);
}
