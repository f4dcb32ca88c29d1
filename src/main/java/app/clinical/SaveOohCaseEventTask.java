package app.clinical;

/**
 * SaveOohCase: uploads an out-of-hours case with its events; the reply is read by SaveOohCaseHandler.
 */
public class SaveOohCaseEventTask extends CachedMessage
{
	private final OohCase oohCase;

	public SaveOohCaseEventTask(OohCase oohCase)
	{
		this.oohCase = oohCase;
	}

	@Override
	public XmlTag buildDocument()
	{
		XmlTag message = new XmlTag("SaveOohCase");
		message.addChild(oohCase.toXml(true));
		return message;
	}

	@Override
	public ReplyHandler createReplyHandler()
	{
		return new SaveOohCaseHandler(oohCase);
	}

	@Override
	public boolean isSaveRequest()
	{
		return true;
	}

	@Override
	public StorableEntity getCacheEntry()
	{
		return oohCase;
	}
}
