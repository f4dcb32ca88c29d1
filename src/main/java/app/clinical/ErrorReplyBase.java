package app.clinical;

/**
 * Base class for error reply handlers containing the logic to handle error replies.
 *
 */
public abstract class ErrorReplyBase implements ReplyHandler
{
// Constants:
private static final String ERROR_KEY = "Error";

// Underlying data:
/**
 * The error message passed in the response.
 */
private String errorMessage = null;

@Override
public abstract String getTagName();

@Override
public void handleReply(XmlTag reply)
{
	// Each reply overwrites the message. It stays null until the first reply.
	errorMessage = reply.getAttribute(ERROR_KEY);
}

@Override
public boolean accepts(XmlTag reply)
{
	// Accepts any reply, so error handling does not depend on reply content.
	return true;
}

/**
 * Accessor for errorMessage property.
 *
 * @return the errorMessage value.
 */
public String getErrorMessage()
{
	return errorMessage;
}
}
