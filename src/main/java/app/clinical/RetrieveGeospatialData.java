/*
 * Turns the env child of each handled reply into a PollutionReading, replacing any earlier one.
 * getGeospatialData returns null until a reply is handled.
 */
package app.clinical;

public final class RetrieveGeospatialData implements ReplyHandler
{
	private PollutionReading geospatialData = null;

	@Override
	public void handleReply(XmlTag reply)
	{
		geospatialData = PollutionReading.fromRecord(reply.getChildTag("env"));
	}

	@Override
	public boolean accepts(XmlTag reply)
	{
		return true;
	}

	@Override
	public String getTagName()
	{
		return "RetrieveGeospatialData";
	}

	public PollutionReading getGeospatialData()
	{
		return this.geospatialData;
	}
}
