/*
 * Background task that passes the delegate's debug mode to Session2.setRunFailureRedirect.
 */
package app.clinical;

final class LoadSettingsTask implements Runnable
{
    @Override
    public void run()
    {
        Session2.setRunFailureRedirect(AppSession.delegate.isDebugMode());
    }
}
