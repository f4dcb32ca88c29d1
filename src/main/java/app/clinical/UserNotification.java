package app.clinical;

/**
 * Static access to the failed-save notifications the user still has to deal with (Notification).
 */
public final class UserNotification
{
	private UserNotification()
	{
	}

	public static DataList getUserErrors()
	{
		return Notification.getUserErrors();
	}
}
