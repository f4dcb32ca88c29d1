package app.clinical;

/**
 * Reply to UpdateReferenceFiles (release tool): its Error attribute is "OK" on success.
 */
public class UpdateReferenceFilesReplyHandler extends ErrorReplyBase
{
	@Override
	public String getTagName()
	{
		return "UpdateReferenceFilesReply";
	}
}
