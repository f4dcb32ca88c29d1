package app.clinical;

/**
 * An element measured by its preferred width and height and placed by layout into the given
 * bounds. MAX_WIDTH, 1000000, is the default maximum width.
 */
public interface Layout
{
	////////////////////////////////////////////////////////////////////////////////////////
	// Constants
	////////////////////////////////////////////////////////////////////////////////////////

	public static final int DEFAULT_ALIGN = 0;

	/** The default max width */
	public static final int MAX_WIDTH = 1000000;
	
	////////////////////////////////////////////////////////////////////////////////////////
	// Methods
	////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Lay this out with the given renderer and bounds
	 * @param rend
	 * @param bounds
	 */
	public void layout(Renderer rend, PxRect bounds);

	/**
	 * Get the preferred width of this element. Used to pass to a parent
	 * @return the preferred width
	 */
	public float getPreferredWidth();

	/**
	 * Get the preferred height for this layout
	 * @return the preferred height
	 */
	public float getPreferredHeight();
}
