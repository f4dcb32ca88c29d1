package app.clinical;

import java.awt.Component;

/**
 * Implemented by components that name the component to receive the focus
 * first when they are displayed.
 *
 */
public interface FirstFocusProvider {

	/**
	 * Returns the component to receive the focus first.
	 */
	public Component getComponentForFirstFocus();

}
