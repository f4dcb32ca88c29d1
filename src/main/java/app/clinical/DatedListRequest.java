package app.clinical;

/**
 * DatedList: a list of unique ids with the date they are wanted from; the reply carries a Status.
 */
public class DatedListRequest extends AbstractMessageRequest
{
	private final DataList items;
	private final FuzzyDate date;
	private int status = -1;

	public DatedListRequest(DataList items, FuzzyDate date)
	{
		this.items = items;
		this.date = date;
	}

	@Override
	public String getTagName()
	{
		return "DatedList";
	}

	@Override
	protected void fillMessage(XmlTag message)
	{
		message.setAttribute("UniqueIdsList", DataList.join(items, ","));
		message.setDateTimeAttribute("DtFrom", date);
	}

	@Override
	public boolean accepts(XmlTag reply)
	{
		return true;
	}

	@Override
	public void handleReply(XmlTag reply)
	{
		status = reply.getIntAttribute("Status", -1);
	}

	@Override
	public boolean requiresApiMessageId()
	{
		return false;
	}

	public int getStatus()
	{
		return status;
	}
}
