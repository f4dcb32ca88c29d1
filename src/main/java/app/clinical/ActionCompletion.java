package app.clinical;

/**
 * The completion stamp of a scheduled action.
 */
public final class ActionCompletion
{
	private ActionCompletion()
	{
	}

	/** Completed now by the current user. */
	public static StaffDateValue now()
	{
		return StaffDateValue.forCurrentUser();
	}
}
