package app.clinical;

/**
 * Sends a log, or one chunk of it, to the server.
 */
public final class SendLogRequest extends QueueMessage
{
/**
 * The name of the log that is being sent.
 */
private String logName = null;

/**
 * If the log has been split into several chunks then this is the number of the current chunk
 */
private int chunkNumber = -1;

/**
 * The number of chunks the log has been split into
 */
private int numberOfChunks = -1;

/**
 * The email subject which the recieving end should put on an email.
 */
private String emailSubject = null;

/**
 * The version of the code that the log came from
 */
private String codeVersionCrc = null;

/**
 * Extra detail to be added to the email sent
 */
private String extraDetail = "";

/**
 * The date of the log.
 */
private FuzzyDate dtLog = null;

/**
 * The build time of the app.
 */
private FuzzyDate appBuildTime = null;

/**
 * The id of the related event.
 */
private String eventId = null;

/**
 * Constructor
 *
 */
public SendLogRequest(
		String logName,
		int chunkNumber,
		int numberOfChunks,
		String emailSubject,
		String codeVersionCrc,
		String extraDetail,
		FuzzyDate dtLog,
		FuzzyDate appBuildTime,
		String eventId)
{
	this.logName = logName;
	this.chunkNumber = chunkNumber;
	this.numberOfChunks = numberOfChunks;
	this.emailSubject = emailSubject;
	this.codeVersionCrc = codeVersionCrc;
	this.extraDetail = extraDetail;
	this.dtLog = dtLog;
	this.appBuildTime = appBuildTime;
	this.eventId = eventId;
}

@Override
public XmlTag buildDocument()
{
	// This overwrites the field, so each later build normalises the already-normalised name.
	logName = StringUtils.normalise(logName);
	XmlTag message = new XmlTag("SendLog", logName);
	message.setIntAttribute("ChunkNumber", chunkNumber);
	message.setIntAttribute("NumberOfChunks", numberOfChunks);
	message.setAttribute("EmailSubject", emailSubject);
	message.setAttribute("CodeVersionCrc", codeVersionCrc);
	message.setAttribute("ExtraDetail", extraDetail);
	message.setAttribute("DeviceType", Session2.getPlatform());
	message.setAttribute("ProviderID", Session2.getDeviceOs());
	message.setDateTimeAttribute("DtLog", dtLog);
	message.setDateTimeAttribute("AppBuildTime", appBuildTime);
	// EventId is written only when it is not blank. The other attributes are always set.
	message.setAttributeIfNotBlank("EventId", eventId);
	// UserUniqueID is added only when a username is set, and getting it may create the ID.
	if (Session2.getUsername() != null)
	{
		message.setAttribute("UserUniqueID", Session2.getOrCreateUniqueId());
	}
	return message;
}

@Override
public ReplyHandler createReplyHandler()
{
	return new SendLogReplyHandler();
}

@Override
public boolean isDeferrable()
{
	return false;
}

@Override
public boolean isRetryable()
{
	// Log sends are never retried, deferred or handled offline.
	return false;
}

@Override
public boolean isOffline()
{
	return false;
}
}
