package app.clinical;

/*******************************************************************************
 * Listen for changes to the current template for a screen.
 ******************************************************************************/
public interface TemplateChangeListener
{
	/**
	 * Called with the new template link. onTemplateCleared is called when the template is removed.
	 */
	public void onTemplateChanged(UniqueEntity link);
	public void onTemplateCleared();
}
