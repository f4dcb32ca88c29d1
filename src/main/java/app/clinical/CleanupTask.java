package app.clinical;

/**
 * Cleanup after patients are deleted: queues the deletion of stored objects (images, attachments) no record uses any more.
 */
public final class CleanupTask
{
	private CleanupTask()
	{
	}

	public static void schedule()
	{
		JobQueue.getInstance().enqueueIfAbsent(new UnusedStoredObjectsDeleteJob());
	}
}
