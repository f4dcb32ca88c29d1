package app.clinical;

/**
 * Told when the questionnaire a screen shows is completed (changed) or cleared.
 */
public interface CompletionListener
{
	void onTemplateChanged(UniqueEntity link);

	void onTemplateCleared();
}
