package app.clinical;

/**
 * Trims log files; started on its own thread from main.
 */
final class BackgroundTask implements Runnable
{
	@Override
	public void run()
	{
		FileUtils.trimLogFiles();
	}
}
