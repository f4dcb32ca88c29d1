package app.clinical;

/*
 * Requests a client download of reference files.
 */
public final class UpdateReferenceFilesRequest extends ReleaseFileMessage
{
@Override
public String getTagName()
{
	// Tag name the release-file base uses for this request.
	return "UpdateReferenceFiles";
}

@Override
public ReplyHandler createReplyHandler()
{
	// A new handler is created for each call.
	return new UpdateReferenceFilesReplyHandler();
}
}
