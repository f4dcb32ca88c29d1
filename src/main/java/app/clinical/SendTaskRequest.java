package app.clinical;

/*
 * Message sent from the client to send a task to the server.
 */
public class SendTaskRequest extends SyncRequest
{
/**
 * Constants
 */
	public static final String SEND_TASK_NAME = "SendTask";
private static final String SUBJECT_KEY = "Subject";

/**
 * The task to send.
 */
private Task task = null;

/**
 * The task subject, which is not part of the task itself.
 */
private String subject = null;

/**
 * Constructor
 *
 */
public SendTaskRequest(Task task)
{
	this.task = task;
	// The subject is copied at construction, so later edits to the description do not change what
	// is sent.
	subject = task.getDescriptionText();
}

/**
 * Builds the request
 *
 */
@Override
public XmlTag buildDocument()
{
	XmlTag message = new XmlTag(SEND_TASK_NAME);
	XmlTag taskTag = task.toXml(true);
	// Subject is added to the task tag because it is not part of the task's own XML.
	taskTag.setAttribute(SUBJECT_KEY, subject);
	message.addChild(taskTag);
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
	return new SendTaskReplyHandler(task);
}

/**
 * Overriding method
 *
 * @see CachedMessage#getSummary()
 */
@Override
public String getSummary()
{
	String summary = "Task last updated on " + task.getLastUpdatedText();
	String patientName = task.getPatientName();
	if (!StringUtils.isEmpty(patientName))
	{
		// The name is HTML-escaped before it goes into the summary text.
		String escapedPatientName = HtmlText.escapeHtml(patientName);
		summary = summary + " for patient " + escapedPatientName;
	}
	return summary;
}

/**
 * Overriding method
 *
 * @see ServerRequest#isDeferrable()
 */
@Override
public boolean isDeferrable()
{
	// Task sends may be deferred and batched. The task itself is the cached entry.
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
	return task;
}

}
