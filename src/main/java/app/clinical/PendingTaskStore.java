package app.clinical;

/**
 * Static access to the parameters of tasks a notification asked for but that are not done yet (NotificationDispatcher).
 */
public final class PendingTaskStore
{
	private PendingTaskStore()
	{
	}

	public static DataList getPendingTaskParams()
	{
		return NotificationDispatcher.getPendingTaskParams();
	}
}
