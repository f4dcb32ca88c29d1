package app.clinical;

/**
 * Downloads the care plan templates again (CarePlanDownloadTask), when the user refreshes the template chooser.
 */
public final class AnnotationDownloadTask extends DownloadJob
{
	@Override
	public int execute()
	{
		return new CarePlanDownloadTask().getStatus();
	}

	@Override
	public int getId()
	{
		return TASK_ID_209;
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
		return TranslationCalls.translate("Downloading care plan templates");
	}
}
