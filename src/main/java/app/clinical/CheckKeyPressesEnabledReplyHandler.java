/*
 * Records whether the reply's KeyPressAuditsEnabled flag is set, for callers to read through
 * getKeyPressAuditsEnabled. The value stays false until a reply is handled, and every reply is
 * accepted.
 */
package app.clinical;

public class CheckKeyPressesEnabledReplyHandler implements ReplyHandler
{
	private boolean keyPressAuditsEnabled = false;

	private static final String REPLY_TAG = "CheckKeyPressesEnabledReply";

	public CheckKeyPressesEnabledReplyHandler()
	{
	}

	@Override
	public void handleReply(XmlTag tag)
	{
		keyPressAuditsEnabled = tag.getFlagAttribute("KeyPressAuditsEnabled");
	}

	public boolean getKeyPressAuditsEnabled()
	{
		return keyPressAuditsEnabled;
	}

	@Override
	public boolean accepts(XmlTag tag)
	{
		return true;
	}

	@Override
	public String getTagName()
	{
		return REPLY_TAG;
	}
}
