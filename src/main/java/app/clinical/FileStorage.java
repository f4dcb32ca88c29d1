package app.clinical;

/**
 * Gives the installed file store; delegates to {@link FileUtils2}.
 */
public final class FileStorage
{
	private FileStorage()
	{
	}

	public static FileAccess getFileStore()
	{
		return FileUtils2.getFileStore();
	}
}
