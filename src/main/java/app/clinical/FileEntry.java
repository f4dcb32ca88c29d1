/*
 * Holds a record of one file from a directory listing: its relative path, a checksum and whether
 * it is a directory, all fixed in the constructor. The four key constants hold the names "file",
 * "Path", "CRC" and "IsDirectory"; nothing in this class reads them.
 */
package app.clinical;

/**
 * An entry containing details of one file within a directory.
 */
public final class FileEntry
{
	public static final String FILE_KEY = "file";
	public static final String PATH_KEY = "Path";
	public static final String CRC_KEY = "CRC";
	public static final String IS_DIRECTORY_KEY = "IsDirectory";
	private String relativePath = null;
	private long crc = -1;
	private boolean isDirectory = false;
	
	public FileEntry(String relativePath, long crc, boolean isDirectory)
	{
		this.relativePath = relativePath;
		this.crc = crc;
		this.isDirectory = isDirectory;
	}

	public String getRelativePath()
	{
		return relativePath;
	}

	public long getCrc()
	{
		return crc;
	}

	public boolean isDirectory()
	{
		return isDirectory;
	}
	
	/**
	 * The text shows only the path and checksum; the directory flag is left out.
	 */
	public String toString()
	{
		return("relativePath:" + relativePath + " crc:" + crc);
	}
}
