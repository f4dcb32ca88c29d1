/*
 * Wraps one responsibility's XML in a SaveResponsibility message, marks the task as a save
 * request, and returns that responsibility as its cache entry.
 */
package app.clinical;

/**
 * SaveResponsibility: uploads one responsibility; the reply is read by SaveResponsibilityHandler.
 */
public class SaveResponsibilityTask extends SyncTask
{
	private final Responsibility responsibility;

	public SaveResponsibilityTask(Responsibility responsibility)
	{
		this.responsibility = responsibility;
	}

	@Override
	public XmlTag buildDocument()
	{
		XmlTag message = new XmlTag("SaveResponsibility");
		message.addChild(responsibility.toXml(true));
		return message;
	}

	@Override
	public ReplyHandler createReplyHandler()
	{
		// The handler is built with no reference to the responsibility, so the reply is read
		// without this object.
		return new SaveResponsibilityHandler();
	}

	@Override
	public boolean isSaveRequest()
	{
		return true;
	}

	@Override
	public StorableEntity getCacheEntry()
	{
		return responsibility;
	}
}
