package app.clinical;

import java.io.File;

/**
 * Folder helpers; delegates to {@link FileUtils}.
 */
public final class DirectoryUtils
{
	private DirectoryUtils()
	{
	}

	public static boolean deleteRecursively(File dir)
	{
		return FileUtils.deleteRecursively(dir);
	}
}
