package app.clinical;

/**
 * Reply to UpdateSqlCipherDb (release tool): its Error attribute is "OK" on success.
 */
public class UpdateSqlCipherDbReplyHandler extends ErrorReplyBase
{
	@Override
	public String getTagName()
	{
		return "UpdateSqlCipherDbReply";
	}
}
