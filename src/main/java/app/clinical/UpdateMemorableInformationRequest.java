package app.clinical;

/*
 * Message sent from the client to update the memorable information on the server.
 */
public class UpdateMemorableInformationRequest extends QueueMessage implements ProtocolConstants3
{
/**
 * The new memorable information.
 */
private String memorableInformation = null;

/**
 * The type of memorable information.
 */
private int type = 0;

/**
 * Constructor
 *
 */
public UpdateMemorableInformationRequest(String memorableInformation, int type)
{
	this.memorableInformation = memorableInformation;
	this.type = type;
}

@Override
public ReplyHandler createReplyHandler()
{
	// The handler receives the same value that is sent in the request.
	return new UpdateMemorableInformationReplyHandler(memorableInformation);
}

@Override
public boolean isDeferrable()
{
	// Sent at once, never batched.
	return false;
}

@Override
public XmlTag buildDocument()
{
	XmlTag request = new XmlTag("UpdateMemorableInformation");
	request.setAttribute("MemorableInformation", memorableInformation);
	// type is sent as-is, with no range check here.
	request.setIntAttribute("Type", type);
	return request;
}
}
