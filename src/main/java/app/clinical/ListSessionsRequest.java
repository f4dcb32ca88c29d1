package app.clinical;

/**
 * SessionList for one organisation (patient app): keeps the sessions offered and the last date
 * they can be booked to.
 */
public class ListSessionsRequest extends AbstractMessageRequest
{
	private final Organisation organisation;
	private FuzzyDate date = null;
	private DataList sessions = new DataList();

	public ListSessionsRequest(Organisation organisation)
	{
		this.organisation = organisation;
	}

	@Override
	public String getTagName()
	{
		return "SessionList";
	}

	@Override
	protected void fillMessage(XmlTag message)
	{
		message.setAttribute("OrgId", organisation.getOdsId());
	}

	@Override
	public boolean accepts(XmlTag reply)
	{
		return true;
	}

	@Override
	public void handleReply(XmlTag reply)
	{
		date = reply.getDateTimeOr("DateTo", (FuzzyDate) null);
		sessions = new DataList();
		DataList sessionTags = reply.getChildrenByName("Session");
		for (int i = 0; i < sessionTags.size(); i++)
		{
			Session4 session = new Session4();
			session.load((XmlTag) sessionTags.get(i));
			sessions.add(session);
		}
	}

	@Override
	public boolean requiresApiMessageId()
	{
		return false;
	}

	/** The last date sessions can be booked to, or null when the reply gave none. */
	public FuzzyDate getDate()
	{
		return date;
	}

	public DataList getSessions()
	{
		return sessions;
	}
}
