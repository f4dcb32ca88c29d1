package app.clinical;

/**
 * Gives the installed platform storage; delegates to {@link AppStorage}.
 */
public final class FileSystemInfo
{
	private FileSystemInfo()
	{
	}

	public static AppStorage getInstance()
	{
		return AppStorage.getInstance();
	}
}
