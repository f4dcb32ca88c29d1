/*
 * Callback interface that is handed an AuthenticateUserReplyHandler through onResult.
 */
package app.clinical;

public interface AuthenticateResultListener
{
	void onResult(AuthenticateUserReplyHandler reply);
}
