/*
 * Static helpers for arrays, null-tolerant equality and hashing, screen lookups through a shared
 * provider, and client files. lookupText and queryRows use the provider field, so setProvider must
 * be called first.
 */
package app.clinical;

import java.io.File;
import java.util.Arrays;

public final class MiscUtils
{
	/**
	 * This stays null until setProvider runs.
	 */
	private static ScreenProvider provider = null;

	public static byte[] concatBytes(byte[] bytes1, byte[] bytes2)
	{
		// An empty third array makes the three-way concat behave as a two-way one.
		return ByteUtil.concat3(bytes1, bytes2, new byte[0]);
	}

	public static char[] concatChars(char[] chars1, char[] chars2)
	{
		int len1 = chars1.length;
		int len2 = chars2.length;

		// copyOf returns the first array padded to the combined length, and arraycopy then fills
		// the tail.
		char[] result = Arrays.copyOf(chars1, len1 + len2);
		System.arraycopy(chars2, 0, result, len1, len2);

		return result;
	}

	public static Object[] concatArrays(Object[] array1, Object[] array2)
	{
		int len1 = array1.length;
		int len2 = array2.length;

		Object[] result = Arrays.copyOf(array1, len1 + len2);
		System.arraycopy(array2, 0, result, len1, len2);

		return result;
	}

	/**
	 * Returns true when both arguments are null or when obj2.equals(obj1) holds, and false when
	 * exactly one of them is null.
	 */
	public static boolean equalsNullSafe(Object obj1, Object obj2)
	{
		if ((obj2 != null) && (!obj2.equals(obj1)))
		{
			return false;
		}
		if ((obj2 == null) && (obj1 != null))
		{
			return false;
		}
		return true;
	}

	public static int hashCodeOf(Object object)
	{
		// A null object hashes to -1.
		int hashCode = -1;

		if (object != null)
		{
			hashCode = object.hashCode();
		}

		return hashCode;
	}

	public static void setProvider(final ScreenProvider newProvider)
	{
		provider = newProvider;
	}

	public static String lookupText(String code)
	{
		ScreenView screen = provider.createScreen(code);
		return screen.getHtml().toString();
	}

	public static DataList queryRows(String code, String predicate)
	{
		final ScreenView screen = provider.createScreen(code);
		screen.setHtml (predicate);
		screen.getHtml ();
		return screen.getItems ();
	}

	public static void fillChars(final char[] chars, final char ch)
	{
		if (chars != null)
		{
			Arrays.fill(chars, ch);
		}
	}

	/**
	 * Creates, updates or deletes the client's preferred JRE batch file in the given folder.
	 *
	 * @param basePath the folder holding the batch file
	 * @param creating if true, write the configured contents to the file (or delete it when there are none); if false, delete the file
	 */
	public static void updatePreferredJreBatch(final String basePath, final boolean creating)
	{
		// The file name is joined to basePath with a backslash.
		final File file = new File(basePath + "\\SetPreferredJrePathClient.bat");
		try
		{
			if (!creating)
			{
				if (!FileUtils3.deleteAndCheck(file))
				{
					Log.debug("Failed to delete file " + file.getAbsolutePath());
				}
			}
			else
			{
				// The configured text stores line breaks as the two characters backslash and n,
				// and these become real newlines before the text is written.
				final String fileContents = ClientProperties
						.getString(ConfigKey.MOBILE_WORKING_PREFERRED_JAVA_VERSION_BATCH_FILE_CONTENTS).replace(
								"\\n", "\n");
				// Empty configured contents delete the file instead of writing an empty one.
				if (StringUtils.isEmptyText(fileContents, true))
				{
					if (!FileUtils3.deleteAndCheck(file))
					{
						Log.debug("Failed to delete file " + file.getAbsolutePath());
					}
					return;
				}
				if (FileUtils3.writeBytes(file, StringUtils.toBytes(fileContents)))
				{
					return;
				}
				Log.debug("Failed to update file " + file.getAbsolutePath());
			}
		}
		catch (Throwable t)
		{
			Log.debug("Error caused delete/update to fail for file " + file.getAbsolutePath());
			Log.error(t);
			try
			{
				FileUtils3.deleteAndCheck(file);
			}
			catch (Throwable t2)
			{
				Log.error(t2);
			}
		}
	}

	/**
	 * Returns null when the role is not the default one or no path is configured, an empty string
	 * when the folder is missing or an error occurs, and otherwise the last name segment of the
	 * folder path.
	 */
	public static String getNewRuntimeFolderName()
	{
		String newRuntimeFolderName = null;
		try
		{
			if (!Session2.isRoleDefault())
			{
				return newRuntimeFolderName;
			}
			final String newRuntimePath = ClientProperties.getString(ConfigKey.NEW_RUNTIME_FOLDER_PATH);
			if (StringUtils.isEmpty(newRuntimePath))
			{
				return newRuntimeFolderName;
			}
			final File folder = new File(newRuntimePath);

			if (!folder.exists())
			{
				return "";
			}
			return folder.getName();
		}
		catch (Throwable t)
		{
			Log.error(t);
		}
		return "";
	}
}
