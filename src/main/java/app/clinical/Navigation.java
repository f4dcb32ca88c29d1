package app.clinical;

/**
 * Refreshes what the user is looking at after a change made away from the screen, such as a
 * patient removed from the device.
 */
public final class Navigation
{
	private Navigation()
	{
	}

	/** Reloads the current screen's data, on the UI thread. */
	public static void refresh()
	{
		ScreenMessages.refreshScreen();
	}
}
