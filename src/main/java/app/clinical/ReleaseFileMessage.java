package app.clinical;

/**
 * Request carrying either a release file or a server release path.
 * 
 */
public abstract class ReleaseFileMessage extends QueueMessage
{
	private static final String KEY_RELEASE_TYPE = "ReleaseType";
	private static final String KEY_SERVER_PARTIAL_RELEASE_PATH = "ServerPartialReleasePath";
	private static final String KEY_FILE_PATH = "FilePath";
	private static final String KEY_FILE_DATA = "FileData";
	private static final String KEY_FILE_CRC = "FileCrc";
	private static final String KEY_FILE_OFFSET = "FileOffset";
	private String filePath = null;
	private String fileData = null;
	private String fileCrc = null;
	private int releaseType = -1;
	private String serverPartialReleasePath = "";
	private long fileOffset = -1;
	/**
	 * These values are written as the ReleaseType attribute.
	 */
	public static final int RELEASE_TYPE_FILE = 0;	
	public static final int RELEASE_TYPE_SERVER_PATH = 1;
	
	/**
	 * @return The tag name of the request.
	 */
	public abstract String getTagName();

	@Override
	public XmlTag buildDocument()
	{
		XmlTag header = new XmlTag(getTagName());
		// The partial release path is always written, whatever the release type.
		header.setAttribute(KEY_SERVER_PARTIAL_RELEASE_PATH, serverPartialReleasePath);
		// With the default type -1, the header carries neither a release type nor any file
		// attributes.
		if(releaseType == RELEASE_TYPE_SERVER_PATH)
		{
			header.setIntAttribute(KEY_RELEASE_TYPE, RELEASE_TYPE_SERVER_PATH);			
		}
		else if(releaseType == RELEASE_TYPE_FILE)
		{
			// File attributes are written only for a file release. The offset is -1 unless set.
			header.setIntAttribute(KEY_RELEASE_TYPE, RELEASE_TYPE_FILE);
			header.setAttribute(KEY_FILE_PATH, filePath);
			header.setAttribute(KEY_FILE_DATA, fileData);
			header.setAttribute(KEY_FILE_CRC, fileCrc);
			header.setLongAttribute(KEY_FILE_OFFSET, fileOffset);			
		}
		return header;
	}
	
	@Override
	public boolean requiresApiMessageId()
	{
		// No API message ID is used, so getExpiryMillis logs and returns -1 for this type.
		return false;
	}

	/**
	 * @param filePath
	 *            the filePath to set
	 */
	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}

	/**
	 * @param fileData
	 *            the fileData to set
	 */
	public void setFileData(String fileData)
	{
		this.fileData = fileData;
	}

	/**
	 * @param fileCrc
	 *            the fileCrc to set
	 */
	public void setFileCrc(String fileCrc)
	{
		this.fileCrc = fileCrc;
	}
	
	/**
	 * @return the releaseType
	 */
	protected int getReleaseType()
	{
		return releaseType;
	}
	
	/**
	 * @param releaseType
	 *            the releaseType to set
	 *            RELEASE_TYPE_SERVER_PATH or RELEASE_TYPE_FILE
	 */
	public void setReleaseType(int releaseType)
	{
		this.releaseType = releaseType;
	}
	
	/**
	 * @param _serverPartialReleasePath
	 *            the serverPartialReleasePath to set
	 */
	public void setServerPartialReleasePath(String _serverPartialReleasePath)
	{
		this.serverPartialReleasePath = _serverPartialReleasePath;
	}

	/**
	 * @param fileOffset the fileOffset to set
	 */
	public void setFileOffset(long fileOffset)
	{
		this.fileOffset = fileOffset;
	}
	
	@Override
	public abstract ReplyHandler createReplyHandler();
}
