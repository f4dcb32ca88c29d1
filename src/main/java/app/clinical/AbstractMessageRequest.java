package app.clinical;

/**
 * A request that also handles its own reply. Subclasses fill the message and handle the reply.
 *
 */
public abstract class AbstractMessageRequest extends QueueMessage implements ReplyHandler, ServerCallRequest
{
@Override
public ReplyHandler createReplyHandler()
{
	// The request is its own reply handler, so reply data is stored on the request object.
	return this;
}

/**
 * Builds the message from the tag name and fillMessage.
 */
@Override
public final XmlTag buildDocument()
{
	// Final: the root tag is always named by getTagName, the same name used for the reply.
	// Subclasses add content only through fillMessage.
	XmlTag message = new XmlTag(getTagName());
	fillMessage(message);
	return message;
}

/**
 * Returns the name of the tag to be used in the message request and the reply. Subclasses
 * override this or getRequestName (one of the two).
 */
@Override
public String getTagName()
{
	return getRequestName();
}

/**
 * The request's command name, the same as getTagName; subclasses override one of the two.
 */
public String getRequestName()
{
	return getTagName();
}

/**
 * Return true if this message can be deferred to send later in a single batch, false if it should be sent immediately.
 * Sent immediately unless a subclass says otherwise.
 */
@Override
public boolean isDeferrable()
{
	return false;
}

/**
 * Fill the message in the specified XML tag.
 *
 * @param message
 */
abstract protected void fillMessage(XmlTag message);

//
// Methods from ReplyHandler
//

/**
 * Returns true if the reply is accepted: isValidResponse, unless a subclass overrides this.
 */
@Override
public boolean accepts(XmlTag reply)
{
	return isValidResponse(reply);
}

/**
 * The check of the reply for subclasses that name it so; any reply is valid by default.
 */
public boolean isValidResponse(XmlTag response)
{
	return true;
}

/**
 * Handles an incoming reply
 *
 * @param reply
 */
@Override
public void handleReply(XmlTag reply)
{
	parseResponse(reply);
}

/**
 * Reads the reply, for subclasses that name it so; messages whose reply carries nothing to read
 * leave it as it is.
 */
public void parseResponse(XmlTag response)
{
}
}
