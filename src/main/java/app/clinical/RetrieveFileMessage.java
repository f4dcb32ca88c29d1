package app.clinical;

/**
 * RetrieveFileFromWebServer: one chunk of a reference data file, from BeginIndex; the reply is
 * read by RetrieveFileFromWebServerReplyHandler (ChunkDownloader sends it chunk by chunk).
 */
public class RetrieveFileMessage extends IndexedMessage
{
	private String fileName = null;
	private String filePath = null;
	private int version = -1;
	private int referenceType = 0;

	/** The table (alias) the file holds. */
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	/** The sort expression the rows are read in. */
	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	/** 1 asks for the whole file rather than the rows of the version. */
	public void setReferenceType(int referenceType)
	{
		this.referenceType = referenceType;
	}

	@Override
	public String getTagName()
	{
		return "RetrieveFileFromWebServer";
	}

	@Override
	public void populateXml(XmlTag root)
	{
		root.setAttribute("FileName", fileName);
		root.setAttributeIfNotBlank("FilePath", filePath);
		root.setIntAttribute("Version", version);
		root.setIntAttribute("ReferenceType", referenceType);
	}

	/** The file name; the downloaded chunks are checked and imported under it. */
	@Override
	public String getSummary()
	{
		return fileName;
	}

	@Override
	public ReplyHandler createReplyHandler()
	{
		return new RetrieveFileFromWebServerReplyHandler();
	}

	@Override
	public boolean isRetryable()
	{
		return false;
	}

	@Override
	public boolean isAuthenticated()
	{
		return true;
	}

	@Override
	public boolean isOffline()
	{
		return false;
	}

	@Override
	public boolean isPublic()
	{
		return false;
	}
}
