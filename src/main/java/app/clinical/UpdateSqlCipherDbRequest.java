/*
 * A release-file request tagged UpdateSqlCipherDb, whose replies go to an
 * UpdateSqlCipherDbReplyHandler.
 */
package app.clinical;

/**
 * Requests the SQLCipher database update.
 */
public final class UpdateSqlCipherDbRequest extends ReleaseFileMessage
{
@Override
public String getTagName()
{
	return "UpdateSqlCipherDb";
}

@Override
public ReplyHandler createReplyHandler()
{
	return new UpdateSqlCipherDbReplyHandler();
}
}
