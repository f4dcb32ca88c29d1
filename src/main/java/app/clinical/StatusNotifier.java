package app.clinical;

/**
 * The dispatcher's own sync listener: logs each sync state and has the job queue's progress
 * listeners refreshed, so the status shown follows the sync.
 */
final class StatusNotifier implements SyncStateListener
{
	@Override
	public void onSyncStarted()
	{
		Log.info("Sync started");
		JobQueue.scheduleNotification();
	}

	@Override
	public void onSyncCompleted()
	{
		Log.info("Sync completed");
		JobQueue.scheduleNotification();
	}

	@Override
	public void onSyncFailed()
	{
		Log.info("Sync failed");
		JobQueue.scheduleNotification();
	}
}
