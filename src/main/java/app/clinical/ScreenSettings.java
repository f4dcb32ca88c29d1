package app.clinical;

/**
 * Display choices the user switches on the settings screens for this session: fitness data shown
 * from the journal, and screenshots allowed on the Brigid (Android) screens.
 */
public final class ScreenSettings
{
	private static volatile boolean showFitnessDataFromJournal = false;
	private static volatile boolean brigidAndroidScreenshotsEnabled = false;

	private ScreenSettings()
	{
	}

	public static boolean isShowFitnessDataFromJournal()
	{
		return showFitnessDataFromJournal;
	}

	public static void setShowFitnessDataFromJournal(boolean show)
	{
		showFitnessDataFromJournal = show;
	}

	public static boolean isBrigidAndroidScreenshotsEnabled()
	{
		return brigidAndroidScreenshotsEnabled;
	}

	public static void setBrigidAndroidScreenshotsEnabled(boolean enabled)
	{
		brigidAndroidScreenshotsEnabled = enabled;
	}
}
