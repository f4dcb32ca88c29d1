package app.clinical;

/**
 * Gives the installed platform storage; delegates to {@link AppStorage}.
 */
public final class DeviceStorage
{
	private DeviceStorage()
	{
	}

	public static AppStorage getInstance()
	{
		return AppStorage.getInstance();
	}
}
