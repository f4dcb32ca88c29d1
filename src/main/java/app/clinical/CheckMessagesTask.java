package app.clinical;

/**
 * Fetches the user's SystmOne messages and flash messages as notifications (CheckSystmOneMessagesTask).
 */
public final class CheckMessagesTask extends DownloadJob
{
	@Override
	public int execute()
	{
		return new CheckSystmOneMessagesTask().getStatus();
	}

	@Override
	public int getId()
	{
		return CHECK_SYSTMONE_MESSAGES_ID;
	}

	@Override
	public boolean isBlocking()
	{
		return false;
	}

	@Override
	public boolean isAvailable()
	{
		return true;
	}

	@Override
	public String getDescription()
	{
		return TranslationCalls.translate("Checking for messages");
	}
}
