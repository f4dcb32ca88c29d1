package app.clinical;

import java.io.File;

/**
 * File dates; delegates to {@link FileUtils3}.
 */
public final class FileDates
{
	private FileDates()
	{
	}

	public static FuzzyDate lastModifiedTime(File file)
	{
		return FileUtils3.lastModifiedTime(file);
	}
}
