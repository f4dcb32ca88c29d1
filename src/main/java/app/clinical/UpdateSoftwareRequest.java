package app.clinical;

/*
 * Message to the server to request an update of the client software.
 */
public final class UpdateSoftwareRequest extends ReleaseFileMessage
{
/**
 * The constructor always overwrites this empty default.
 */
private String deviceType = "";

public UpdateSoftwareRequest(final String deviceType)
{
	super();
	this.deviceType = deviceType;
}

@Override
public String getTagName()
{
	return "UpdateSoftware";
}

@Override
public ReplyHandler createReplyHandler()
{
	return new UpdatedSoftwareReplyHandler();
}

@Override
public XmlTag buildDocument()
{
	// The base document is built first, and the device type is added to it.
	XmlTag message = super.buildDocument();
	if (getReleaseType() == 1)
	{
		// Only this release type carries the device type.
		message.setAttribute("DeviceType", deviceType);
	}
	return message;
}
}
