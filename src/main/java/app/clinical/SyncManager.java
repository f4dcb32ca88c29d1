package app.clinical;

/**
 * Starts the background sync after a patient-app logon: the job queue (if not yet running) and the periodic refresh.
 */
public final class SyncManager
{
	private SyncManager()
	{
	}

	public static void startSync()
	{
		JobQueue queue = JobQueue.getInstance();
		if (!queue.isStarted())
		{
			queue.start();
		}
		Heartbeat.start();
	}
}
