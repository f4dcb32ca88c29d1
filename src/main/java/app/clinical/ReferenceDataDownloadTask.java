package app.clinical;

/**
 * Checks the reference data versions on the server and queues the downloads of what changed (ReferenceDataVersionCheckTask).
 */
public final class ReferenceDataDownloadTask extends DownloadJob
{
	@Override
	public int execute()
	{
		return new ReferenceDataVersionCheckTask().getStatus();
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
