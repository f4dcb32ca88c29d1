package app.clinical;

/**
 * Tells the job queue's listeners (progress displays) that the queue changed, off the caller's thread.
 */
final class JobQueueNotifier implements Runnable
{
	@Override
	public void run()
	{
		JobQueue.getInstance().notifyListeners();
	}
}
