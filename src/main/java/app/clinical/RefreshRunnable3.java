package app.clinical;

/**
 * When run, shows the logon dialog with a cancel option.
 */
final class RefreshRunnable3
implements Runnable
{
	@Override
    public void run()
    {
        Authenticator.showLogonDialogWithCancel();
    }
};
