/*
 * Runnable that shows the logon dialog, with a cancel option, when run.
 */
package app.clinical;

final class LogonDialogRunnable
implements Runnable
{
	@Override
    public void run()
    {
        Authenticator.showLogonDialogWithCancel();
    }
};
