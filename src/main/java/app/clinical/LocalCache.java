package app.clinical;

/**
 * Lists of records kept in the in-memory entity cache; see {@link EntityCache}.
 */
public final class LocalCache
{
	/**
	 * The entity id of tasks.
	 */
	private static final int TASK_ENTITY_ID = 5;

	private LocalCache()
	{
	}

	/**
	 * Every cached task, whatever its patient or state.
	 */
	public static DataList getTasks()
	{
		return new DataList(EntityCache.copyCache(Integer.valueOf(TASK_ENTITY_ID)).values());
	}

	/**
	 * Every cached message thread: a patient's conversation is held as a task.
	 */
	public static DataList getMessageThreads()
	{
		return getTasks();
	}
}
