/*
 * Reloads the Authenticator's logon callbacks when run.
 */
package app.clinical;

final class ReloadRunnable
implements Runnable
{
	@Override
    public void run()
    {
        Authenticator.logonCallbacks.reload();
    }
};
