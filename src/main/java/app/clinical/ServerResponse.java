package app.clinical;

/**
 * The reply to a binary data (image or drawing) fetch: its Status and the attachments it carried.
 */
public interface ServerResponse extends ReplyHandler
{
	int getStatus();

	DataList getAttachments();
}
