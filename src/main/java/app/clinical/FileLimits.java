/*
 * Static pass-throughs to FileUtils for attachment info, deleting by file name or recursively from
 * a folder, and formatting sizes; each forwards its arguments and returns that result unchanged.
 */
package app.clinical;

import java.io.File;

/**
 * File deletion, attachment info and size formatting; delegates to {@link FileUtils}.
 */
public final class FileLimits
{
	/**
	 * Private, since only static members exist.
	 */
	private FileLimits()
	{
	}

	public static TrackedItem createAttachmentInfo(SelectedFile selectedFile, String filename)
	{
		return FileUtils.createAttachmentInfo(selectedFile, filename);
	}

	public static boolean deleteFile(String filename)
	{
		return FileUtils.deleteFile(filename);
	}

	public static boolean deleteRecursively(File dir)
	{
		return FileUtils.deleteRecursively(dir);
	}

	public static String formatSize(long size)
	{
		return FileUtils.formatSize(size);
	}

	public static String formatSize(long size, int units)
	{
		return FileUtils.formatSize(size, units);
	}
}
