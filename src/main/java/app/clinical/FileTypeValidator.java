package app.clinical;

import java.net.URLConnection;

/**
 * Checks that a file's leading bytes are a known type and agree with its file name.
 */
public final class FileTypeValidator
{
	private FileTypeValidator()
	{
	}

	/**
	 * True when the bytes are recognised by {@link FileTypeDetector} and, where the name implies
	 * a type, it is the same type.
	 */
	public static boolean hasValidSignature(String fileName, byte[] data)
	{
		String detected = FileTypeDetector.detectContentType(data);
		if (detected == null)
			return false;
		String expected = (fileName == null) ? null : URLConnection.guessContentTypeFromName(fileName);
		return expected == null || expected.equals(detected);
	}
}
