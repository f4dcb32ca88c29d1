/*
 * Holds a file's path, CRC and directory flag, filled from the CRC, Path and IsDirectory
 * attributes of an XML tag by readFrom and handed back through getters.
 */
package app.clinical;

/**
 * FileInfo holds the details of a file
 */
public final class FileInfo
{
	public static final String TYPE_NAME = "File";

	/**
	 * Directory and name
	 */
	private String path = null;

	private Long crc = null;
	private boolean isDirectory = false;

	public void readFrom(XmlTag tag)
	{
		crc = tag.getLongAttribute("CRC");
		path = tag.getAttribute("Path");
		isDirectory = tag.getFlagAttribute("IsDirectory");
	}

	public String getPath()
	{
		return path;
	}

	public Long getCrc()
	{
		return crc;
	}

	public boolean isDirectoryFlag()
	{
		return isDirectory;
	}
}
