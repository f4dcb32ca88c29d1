package app.clinical;

/**
 * Static access to the background job queue.
 */
public final class BackgroundJobs
{
	private BackgroundJobs()
	{
	}

	/** The job queue's current instance (it is replaced on logout). */
	public static JobQueue jobQueue()
	{
		return JobQueue.getInstance();
	}
}
