package app.clinical;

import javax.swing.JComponent;

/**
 * Component drawn on by dragging the mouse: it handles its own drags, so ScrollDragListener leaves
 * drags on it, or on anything inside it, to the component instead of scrolling.
 */
public class DotCanvas extends JComponent {
}
