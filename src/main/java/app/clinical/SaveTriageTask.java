/*
 * Sends one triage's XML inside a SaveTriage message, counts as a save request, and returns the
 * same triage as its cache entry.
 */
package app.clinical;

/**
 * SaveTriage: uploads one triage; the reply (SaveTriageReply) is read by SaveTriageReplyHandler.
 */
public class SaveTriageTask extends CachedMessage
{
	private final Triage triage;

	public SaveTriageTask(Triage triage)
	{
		this.triage = triage;
	}

	@Override
	public XmlTag buildDocument()
	{
		XmlTag message = new XmlTag("SaveTriage");
		message.addChild(triage.toXml(true));
		return message;
	}

	@Override
	public ReplyHandler createReplyHandler()
	{
		// The reply is handled without any reference to this triage.
		return new SaveTriageReplyHandler();
	}

	@Override
	public boolean isSaveRequest()
	{
		return true;
	}

	@Override
	public StorableEntity getCacheEntry()
	{
		return triage;
	}
}
