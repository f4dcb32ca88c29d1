package app.clinical;

/**
 * Free disk space check; delegates to {@link ReferenceDbManager}.
 */
public final class StorageCheck
{
	private StorageCheck()
	{
	}

	public static void checkFreeSpace()
	{
		ReferenceDbManager.checkFreeSpace();
	}
}
