package app.clinical;

/**
 * The handler for save audit key presses reply messages from the server
 */
public final class SaveAuditKeyPressesHandler extends CheckKeyPressesEnabledReplyHandler
{
	/**
	 * Only the reply tag name is defined here. All reply handling comes from
	 * CheckKeyPressesEnabledReplyHandler.
	 */
	private static final String REPLY_TYPE = "SaveAuditKeyPressesReply";

	/////////////////////////////////////////////////////////////////////////////////
	// implementation of the CheckKeyPressesEnabledReplyHandler methods
	/////////////////////////////////////////////////////////////////////////////////

	@Override
	public String getTagName()
	{
		return REPLY_TYPE;
	}
}
