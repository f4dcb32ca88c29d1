package app.clinical;

/**
 * CheckVersion: asks the server whether this client is up to date; the reply (VersionChecked)
 * carries the client properties. Sent before logon, so it needs no API message id.
 */
public class CheckVersionMessage extends QueueMessage
{
	private boolean enabled = false;

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	@Override
	public XmlTag buildDocument()
	{
		XmlTag root = new XmlTag("CheckVersion");
		root.setYesIfTrue("Enabled", enabled);
		return root;
	}

	@Override
	public ReplyHandler createReplyHandler()
	{
		return new VersionCheckedReplyHandler();
	}

	/** Sent before logon, when there is no user unique id to add. */
	@Override
	public boolean isOffline()
	{
		return false;
	}

	@Override
	public boolean requiresApiMessageId()
	{
		return false;
	}
}
