package app.clinical;

/*
 * Message sent from the client to send travel time to the server.
 */
public class SendTravelTimeRequest extends CachedMessage
{
public static final String SEND_TRAVEL_TIME_NAME = "SendTravelTime";

/**
 * The travel time to send to the server.
 */
private TravelTime travelTime = null;

/**
 * Constructor
 *
 */
public SendTravelTimeRequest(TravelTime travelTime)
{
	this.travelTime = travelTime;
}

/**
 * Builds the request
 *
 */
@Override
public XmlTag buildDocument()
{
	XmlTag message = new XmlTag(SEND_TRAVEL_TIME_NAME);
	message.addChild(travelTime.toXml(true));
	return message;
}

/**
 * Overriding method
 *
 * @see QueueMessage#getReplyHandler()
 */
@Override
public ReplyHandler createReplyHandler()
{
	return new SendTravelTimeReplyHandler(travelTime);
}

/**
 * Overriding method
 *
 * @see CachedMessage#getSummary()
 */
@Override
public String getSummary()
{
	// The start timestamp becomes a FuzzyDate and is appended through its string form.
	FuzzyDate startDate = FuzzyDate.fromTimestamp(travelTime.getStartTime());
	return "Travel time recorded on " + startDate;
}

/**
 * Overriding method
 *
 * @see ServerRequest#isDeferrable()
 */
@Override
public boolean isDeferrable()
{
	// Travel time sends may be deferred and batched. The same TravelTime is cached and handed to
	// the reply handler.
	return true;
}

/**
 * Provides the data to be cached.
 *
 * @see CachedMessage#getCacheEntry()
 */
@Override
public StorableEntity getCacheEntry()
{
	return travelTime;
}
}
