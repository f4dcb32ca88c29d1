/*
 * The default listener ChangePasswordPanel creates when none is set. It ignores the reply and
 * calls MainWindow.createShortcutAction.
 */
package app.clinical;

class CallingClassListener implements PasswordCheckListener
{
    final ChangePasswordPanel owner;

    CallingClassListener(ChangePasswordPanel owner)
    {
	this.owner = owner;
    }

    public void onResult(AuthenticateUserReplyHandler userAuthenticationReply)
    {
	MainWindow.createShortcutAction();
    }
}
