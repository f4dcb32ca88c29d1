/*
 * Uploads one visit's XML in a SaveVisit message and returns the same visit as the cache entry of
 * this save request.
 */
package app.clinical;

/**
 * SaveVisit: uploads one visit; the reply (SaveVisitReply) is read by SaveVisitReplyHandler.
 */
public class SaveVisitTask extends ServerTask
{
	private final Visit visit;

	public SaveVisitTask(Visit visit)
	{
		this.visit = visit;
	}

	@Override
	public XmlTag buildDocument()
	{
		XmlTag message = new XmlTag("SaveVisit");
		message.addChild(visit.toXml(true));
		return message;
	}

	@Override
	public ReplyHandler createReplyHandler()
	{
		// Unlike the other save tasks, the handler is given the visit itself, so the reply can be
		// applied to this object.
		return new SaveVisitReplyHandler(visit);
	}

	@Override
	public boolean isSaveRequest()
	{
		return true;
	}

	@Override
	public StorableEntity getCacheEntry()
	{
		return visit;
	}
}
