package app.clinical;

/**
 * SessionList: the appointment sessions of one staff member between two dates; the reply
 * (SessionListReply) is read by SessionListReplyHandler.
 */
public class SessionListMessage extends QueueMessage
{
	private final FuzzyDate dateFrom;
	private final FuzzyDate dateTo;
	private final String staffUniqueId;

	public SessionListMessage(FuzzyDate dateFrom, FuzzyDate dateTo, String staffUniqueId)
	{
		this.dateFrom = dateFrom;
		this.dateTo = dateTo;
		this.staffUniqueId = staffUniqueId;
	}

	@Override
	public XmlTag buildDocument()
	{
		XmlTag root = new XmlTag("SessionList");
		root.setDateTimeAttribute("DateFrom", dateFrom);
		root.setDateTimeAttribute("DateTo", dateTo);
		root.setAttribute("StaffUniqueId", staffUniqueId);
		return root;
	}

	@Override
	public ReplyHandler createReplyHandler()
	{
		return new SessionListReplyHandler();
	}

	@Override
	public boolean requiresApiMessageId()
	{
		return false;
	}
}
