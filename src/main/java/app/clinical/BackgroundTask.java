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

	/** Runs the task in the background and hands its result to the callback (see BackgroundTasks). */
	static <T> void runWithCallbacks(Producer<T> task, Callback<? super T> callback, String label)
	{
		BackgroundTasks.runInBackground(task, callback, label);
	}
}
