package app.clinical;

/**
 * Reply to SendTravelTime: Status 101 means the travel time was stored, so the local copy is
 * dropped (as Reset drops it), and the home screen no longer takes it for a travel in progress.
 */
public class SendTravelTimeReplyHandler implements ReplyHandler
{
	private final TravelTime travelTime;
	private int status = -1;

	public SendTravelTimeReplyHandler(TravelTime travelTime)
	{
		this.travelTime = travelTime;
	}

	@Override
	public void handleReply(XmlTag reply)
	{
		status = reply.getIntAttribute("Status", -1);
		if (status == 101)
		{
			travelTime.setDirty(false);
			EntityDatabase.getInstance().updateEntity(travelTime);
		}
	}

	@Override
	public boolean accepts(XmlTag reply)
	{
		return true;
	}

	@Override
	public String getTagName()
	{
		return "SendTravelTimeReply";
	}

	public int getStatus()
	{
		return status;
	}
}
