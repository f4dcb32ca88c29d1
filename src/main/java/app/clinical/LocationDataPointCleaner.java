package app.clinical;

/**
 * A receiver for the message that is posted once location data points have been saved on the server.
 * The client can then delete the local copies of the data points.
 */

public class LocationDataPointCleaner implements ReplyHandler
{
	/**
	 * Receives the points that were sent. Every reply is accepted, so all of them are processed
	 * whatever the reply holds.
	 */
	private DataList locationDataPoints = null;
	
	public LocationDataPointCleaner(DataList locationDataPoints)
	{
		this.locationDataPoints = locationDataPoints;
	} // LocationDataPointCleaner
	
	@Override
	public void handleReply(XmlTag reply)
	{
		//Delete the local copies of the data points now that they have been saved on the server
		for (int i = 0; i < locationDataPoints.size(); i++)
		{
			LocationDataPoint dataPoint = (LocationDataPoint)locationDataPoints.get(i);
			
			// A failure is only logged and the remaining points are still processed.
			if (!EntityDatabase.getInstance().updateEntity(dataPoint))
				Log.debug("Unable to delete location data point from device after saving to server: " + dataPoint);
		} // for
	} // handleReply
	
	@Override
	public boolean accepts(XmlTag reply)
	{
		return true;
	} //accepts
	
	@Override
	public String getTagName()
	{
		return "LocationDataPoint";
	} // getTagName
} // LocationDataPointCleaner
