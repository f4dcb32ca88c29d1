package app.clinical;

import java.io.File;

/**
 * File store access by file name; delegates to {@link FileUtils2}.
 */
public final class FileNames
{
	private FileNames()
	{
	}

	public static FileAccess getFileStore()
	{
		return FileUtils2.getFileStore();
	}

	public static boolean overwriteFile(File sourceFile, File targetFile)
	{
		return FileUtils2.overwriteFile(sourceFile, targetFile);
	}
}
