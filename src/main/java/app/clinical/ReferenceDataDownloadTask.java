package app.clinical;

/**
 * Starts the background reference data download of the logon (ReferenceDataDownloader, which
 * retries every 30 seconds), as the other logon path does once its queue has drained.
 */
public final class ReferenceDataDownloadTask extends DownloadJob
{
	@Override
	public int execute()
	{
		ThreadUtils.runInBackground(new ReferenceDataDownloader());
		return 0;
	}

	@Override
	public int getId()
	{
		return TASK_ID_124;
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
		return TranslationCalls.translate("Checking reference data");
	}
}
