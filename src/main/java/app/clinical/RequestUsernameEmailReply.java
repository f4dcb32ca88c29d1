package app.clinical;

/*
 * The reply to a requestUsernameEmail.
 */
public class RequestUsernameEmailReply implements ReplyHandler
{
/**
 * Both values stay -1 until handleReply runs or when the reply lacks them.
 */
private int errorCode = -1;
private int communicationMethod = -1;

/**
 * Reads the error code and communication method from the reply.
 *
 * @param reply
 */
@Override
public void handleReply(XmlTag reply)
{
	errorCode = reply.getIntAttribute("ErrorCode");
	communicationMethod = reply.getIntAttribute("CommunicationMethod");
}

/**
 * Accepts every reply.
 */
@Override
public boolean accepts(XmlTag reply)
{
	// Accepts any reply, so a tag name match is the only filter.
	return true;
}

/**
 * Overrridden method to return the name of the tag
 *
 * @return a String representing the name of the tag
 */
@Override
public String getTagName()
{
	return "RequestUsernameEmailReply";
}

public int getErrorCode()
{
	return errorCode;
}

/**
 * @return the communicationMethod
 */
public int getCommunicationMethod()
{
	return communicationMethod;
}
}
