/*
 * Overrides nothing, so each mouse event on the overlay does nothing.
 */
package app.ui.windows.screen.widget;

import java.awt.event.MouseAdapter;

class OverlayMouseListener extends MouseAdapter {

	final FlashOverlay owner;

	OverlayMouseListener(FlashOverlay owner) {
		this.owner = owner;
	}

}
