/*
 * Reads one retrieve-file reply into fields that the caller reads back. The status is always read;
 * on success the text content, end index, CRC and file size are read as well. The setters let
 * callers overwrite any of these values.
 */
package app.clinical;

public class RetrieveFileFromWebServerReplyHandler implements ReplyHandler
{
	public static final int STATUS_SUCCESS = 101;
	public static final int STATUS_FAILED = 102;
	
	private static final String END_INDEX_KEY = "EndIndex";
	private static final String CRC_KEY = "CRC";
	private static final String STATUS_KEY = "Status";
	private static final String FILE_SIZE_KEY = "FileSize";
	private static final String REPLY_TAG = "RetrieveFileFromWebServerReply";
	
	/**
	 * Content, end index, CRC and size keep their -1 or null defaults unless the status is 101. A
	 * later unsuccessful reply leaves the previous successful values in place.
	 */
	private String fileContent = null;
	private int endIndex = -1;
	private long crc = -1;
	private int status = -1;
	private int fileSize = -1;
	
	@Override
	public void handleReply(XmlTag tag)
	{
		this.status = tag.getIntAttribute(STATUS_KEY);
		if (this.status == STATUS_SUCCESS)
		{
			this.fileContent = tag.getText();
			this.endIndex = tag.getIntAttribute(END_INDEX_KEY);
			this.crc = tag.getLongAttribute(CRC_KEY);
			// File size is optional in the reply and falls back to -1 when absent.
			this.fileSize = tag.getIntAttributeOr(FILE_SIZE_KEY, -1);
		}
	}
	
	@Override
	public boolean accepts(XmlTag tag)
	{
		return true;
	}
	
	@Override
	public String getTagName() 
	{
		return REPLY_TAG;
	}
	
	public String getFileContent()
	{
		return fileContent;
	}

	public void setFileContent(String fileContent)
	{
		this.fileContent = fileContent;
	}

	public int getEndIndex()
	{
		return endIndex;
	}

	public void setEndIndex(int endIndex)
	{
		this.endIndex = endIndex;
	}

	public long getCrc()
	{
		return crc;
	}

	public void setCrc(long crc)
	{
		this.crc = crc;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	/**
	 * @return the fileSize
	 */
	public int getFileSize()
	{
		return this.fileSize;
	}

	/**
	 * @param fileSize the fileSize to set
	 */
	public void setFileSize(int fileSize)
	{
		this.fileSize = fileSize;
	}
}
