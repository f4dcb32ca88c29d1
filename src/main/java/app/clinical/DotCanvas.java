package app.clinical;

import app.ui.windows.screen.widget.BasePanel;

/**
 * Panel drawn on by dragging the mouse: it handles its own drags, so ScrollDragListener leaves
 * drags on it, or on anything inside it, to the panel instead of scrolling.
 */
public class DotCanvas extends BasePanel {
}
