package app.clinical;

/**
 * Reply to UpdateSoftware (release tool): its Error attribute is "OK" on success.
 */
public class UpdatedSoftwareReplyHandler extends ErrorReplyBase
{
	@Override
	public String getTagName()
	{
		return "UpdateSoftwareReply";
	}
}
