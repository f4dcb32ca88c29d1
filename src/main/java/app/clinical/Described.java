package app.clinical;

/**
 * Something that is described by a title and subtitle etc.
 *
 */
public interface Described {
	/**
	 * @return the uniqueId of the patient this belongs to
	 */
	public String getPatientUniqueId();
	
	/**
	 * @return the translated name of the place for this item - so may still be the uniqueID
	 */
	public String getLocationName();

	/**
	 * Get the title for this item - used in the ui.
	 * @return the title of the item
	 */
	public String getTitle();

	/**
	 * Get the subtitle for this item - used in the ui.
	 * @return the subtitle for this item
	 */
	public String getSubtitle();
}
