package app.clinical;

/**
 * SoftwareUpdateFileRequest: one chunk of an updated application file, by its path relative to the
 * application folder; read like a reference file (RetrieveFileFromWebServerReplyHandler).
 */
public class SoftwareUpdateFileRequest extends IndexedMessage
{
	private final String relativePath;

	public SoftwareUpdateFileRequest(String relativePath)
	{
		this.relativePath = relativePath;
	}

	@Override
	public String getTagName()
	{
		return "SoftwareUpdateFileRequest";
	}

	@Override
	public void populateXml(XmlTag root)
	{
		root.setAttribute("Path", relativePath);
	}

	@Override
	public String getSummary()
	{
		return relativePath;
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

	/** Updates are fetched before logon. */
	@Override
	public boolean isAuthenticated()
	{
		return false;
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
