package app.clinical;

/**
 * Refreshes a screen in the background: loads its data off the UI thread, then hands it to the
 * screen on the UI thread.
 */
final class ScreenDataLoadTask implements Runnable
{
	final MobileScreen screen;

	ScreenDataLoadTask(MobileScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void run()
	{
		Object data = screen.loadData();
		ThreadUtils.runOnUi(() -> screen.onDataLoaded(data));
	}
}
