package app.clinical;

/**
 * Refreshes a screen in the background: loads its data off the UI thread, then hands it to the
 * screen on the UI thread.
 */
final class RefreshTask2 implements Runnable
{
	final BaseScreen2 screen;

	RefreshTask2(BaseScreen2 screen)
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
