/*
 * Static pass-throughs to FileUtils3 for deleting a file, logging a file's details and reading or
 * writing its lines; each method forwards its arguments unchanged and returns that call's result.
 */
package app.clinical;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * File logging, line reading and deletion; delegates to {@link FileUtils3}.
 */
public final class FileHelper
{
	/**
	 * Private because the class has only static methods and is never instantiated.
	 */
	private FileHelper()
	{
	}

	public static boolean deleteFile(File file)
	{
		return FileUtils3.deleteFile(file);
	}

	public static boolean deleteFile(File file, boolean logErrors)
	{
		return FileUtils3.deleteFile(file, logErrors);
	}

	public static void logFileInfo(File file)
	{
		FileUtils3.logFileInfo(file);
	}

	public static void logFileInfo(File file, boolean crc32)
	{
		FileUtils3.logFileInfo(file, crc32);
	}

	public static DataList readLinesSafely(File file, boolean strip)
	{
		return FileUtils3.readLinesSafely(file, strip);
	}

	public static void writeLines(List lines, File file) throws IOException
	{
		FileUtils3.writeLines(lines, file);
	}
}
