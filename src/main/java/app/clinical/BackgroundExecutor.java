package app.clinical;

/**
 * Static shortcuts for running code in the background, later or on the UI thread (ThreadUtils).
 */
public final class BackgroundExecutor
{
	private BackgroundExecutor()
	{
	}

	public static void sleep(long ms)
	{
		ThreadUtils.sleep(ms);
	}

	public static void runInBackground(Runnable action)
	{
		ThreadUtils.runInBackground(action);
	}

	public static void runLater(Runnable action)
	{
		ThreadUtils.runLater(action);
	}

	public static void runOnUi(Runnable action)
	{
		ThreadUtils.runOnUi(action);
	}
}
