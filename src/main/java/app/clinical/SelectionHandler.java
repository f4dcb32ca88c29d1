package app.clinical;

/**
 * Passed to each EntityItemPanel that OptionListPanel.populateOptions builds.
 */
public interface SelectionHandler{
    
	/**
	 * Called when an option has been selected.
	 * @param option the selected option
	 */
	public void onSelected(Object option);
}
