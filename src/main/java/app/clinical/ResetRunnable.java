/*
 * Shows the clear-cache dialog when run, and does nothing else.
 */
package app.clinical;

final class ResetRunnable
implements Runnable
{
	@Override
    public void run()
    {
        CacheFacade.showClearCacheDialog();
    }
};
