package app.clinical;

/**
 * The task list's saved filter choices, kept as preferences by id.
 */
public final class TaskStatus
{
	private TaskStatus()
	{
	}

	/**
	 * The filter option saved under id, or defaultOption when none is saved.
	 */
	public static String getStatusOptions(long id, String defaultOption)
	{
		return Preference.getStringValue(id, defaultOption);
	}
}
