/*
 * Calls CacheFacade.onLogout; AppSession passes it with LogoutCleanupTask when logging out.
 */
package app.clinical;

final class ReleaseResourcesTask implements Runnable
{
    @Override
    public void run()
    {
        CacheFacade.onLogout();
    }
}
