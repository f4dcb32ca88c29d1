package app.clinical;

/**
 * The reply to an attachment fetch: its Status and the attachment's parts.
 */
public interface AttachmentReply extends ReplyHandler
{
	int getStatus();

	DataList getParts();
}
