package app.clinical;

/**
 * The first job after logon: initialises the timed caches from the server (InitCaches), which logon waits for.
 */
public final class PostLogonJob extends DownloadJob
{
	@Override
	public int execute()
	{
		return new InitCachesTask().getStatus();
	}

	@Override
	public int getId()
	{
		return INIT_CACHES_ID;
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
	public boolean isRequiredForLogon()
	{
		return true;
	}

	@Override
	public String getDescription()
	{
		return TranslationCalls.translate("Initialising caches");
	}
}
