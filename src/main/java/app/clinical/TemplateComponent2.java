package app.clinical;

import java.awt.event.MouseListener;

import javax.swing.JComponent;

/*******************************************************************************
 * Template Element
 ******************************************************************************/
public interface TemplateComponent2 extends ManagedComponent
{
	/***************************************************************************
	 * Widths and button size used when laying out a template row
	 **************************************************************************/
	public static final int SIDE_WIDTH	= 220;
	/**
	 * SIDE_WIDTH is the title column width and the HTML wrap width. MAX_WIDTH is the wrap width
	 * for heading lines.
	 */
	public static final int MAX_WIDTH		= 800;
	/**
	 * Action buttons are square, 40 by 40.
	 */
	public static final int BUTTON_SIZE = 40;

	// Display mode constants for which title is shown

	public static final int MODE_HIDDEN	= 0;
	/**
	 * Read by TemplateItemPanel.updateTitle. MODE_HIDDEN hides the title, MODE_EMPTY blanks it,
	 * and MODE_HTML shows the escaped description. Any other value is logged.
	 */
	public static final int MODE_EMPTY	= 1;
	public static final int MODE_HTML 	= 2;

	/***************************************************************************
	 * @return the body of the element
	 **************************************************************************/
	public JComponent getContent();

	/***************************************************************************
	 * @return list of custom actions to be displayed at the top right hand side
	 * of the panel
	 **************************************************************************/
	public DataList getActions();

	/***************************************************************************
	 * Add a mouse listener to the content of the element; an element whose
	 * content takes no mouse input ignores it
	 **************************************************************************/
	public default void registerMouseListener(MouseListener listener) {
	}

	/***************************************************************************
	 * @param component - the parent component (if any)
	 **************************************************************************/
	public void setParent(TemplateComponent2 component);

	/** Whether the body is drawn inside a titled border. */
	public default boolean hasTitle() {
		return true;
	}

	/** Whether the entry's date can be changed (adds the change-date action). */
	public default boolean canChangeDate() {
		return true;
	}

	/** Whether the entry's time can be changed as well as its date. */
	public default boolean canChangeTime() {
		return false;
	}

	/** Whether notes can be added to the entry (adds the notes action). */
	public default boolean canAddNotes() {
		return true;
	}

	/** Which title is shown: MODE_HIDDEN, MODE_EMPTY or MODE_HTML (the description). */
	public default int getMode() {
		return MODE_HTML;
	}
	
}
