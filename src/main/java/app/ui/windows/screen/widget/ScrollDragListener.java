/*
 * Watches every mouse and mouse-motion event in the application and lets a user drag an
 * AnimatedScrollPane's content to scroll it. Events on scroll bars, DotCanvas components or their
 * descendants are ignored, as are events with no AnimatedScrollPane at or above the source. A
 * press records the screen position, and each drag moves the view against the pointer along any
 * axis that can scroll. A release consumes the event when the total movement went past the
 * threshold. All panes share one listener instance, so lastX, lastY and the accumulators describe
 * whichever drag is in progress.
 */
package app.ui.windows.screen.widget;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.BoundedRangeModel;
import javax.swing.JScrollBar;

import app.clinical.DotCanvas;

/**
 * Global mouse listener that lets the user drag the content of an AnimatedScrollPane to scroll it.
 * A release after a drag beyond the threshold is consumed.
 */
public class ScrollDragListener implements AWTEventListener {
	private static AWTEventListener instance = null;
	private int lastX = 0;
	private int lastY = 0;

	public int accumX = 0;
	public int accumY = 0;

	private static final int DRAG_THRESHOLD = 10;

	/**
	 * Must be called once!
	 */
	public static void install () {
		// Each call registers a further instance with the toolkit; the static field keeps only the
		// latest one.
		instance = new ScrollDragListener();
		final Toolkit toolkit = Toolkit.getDefaultToolkit();
		toolkit.addAWTEventListener(instance, AWTEvent.MOUSE_EVENT_MASK);
		toolkit.addAWTEventListener(instance, AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	@Override
	public void eventDispatched(AWTEvent e) {
		Object source = e.getSource();
		if (e instanceof MouseEvent && source instanceof Component) {
			MouseEvent mouseEvent = (MouseEvent) e;
			Component target = (Component) source;
			// Filtering by component comes first, so a drag on a scroll bar's thumb is left to the
			// bar itself.
			if (!shouldHandle(target)) return;

			AnimatedScrollPane pane = findScrollPane(target);
			if (pane == null) return;

			if (mouseEvent.getID() == MouseEvent.MOUSE_PRESSED) {
				recordStart(mouseEvent);
			} else if (mouseEvent.getID() == MouseEvent.MOUSE_DRAGGED) {
				dragScroll(mouseEvent, pane);
			} else if (mouseEvent.getID() == MouseEvent.MOUSE_RELEASED) {
				finishDrag(mouseEvent);
			}
		}
	}
	
	private AnimatedScrollPane findScrollPane(Component target) {
		if (target instanceof AnimatedScrollPane) {
			return (AnimatedScrollPane) target;
		}
		return findAncestorScrollPane(target);
	}

	private AnimatedScrollPane findAncestorScrollPane (Component target) {
		for (Container parent = target.getParent(); parent != null; parent = parent.getParent()) {
			if (parent != null && parent instanceof AnimatedScrollPane) {
				return (AnimatedScrollPane) parent;
			}
		}
		return null;
	}

	private void dragScroll(MouseEvent mouseEvent, AnimatedScrollPane pane) {
		final int y = mouseEvent.getYOnScreen();
		// Screen coordinates are used because they do not shift when the view under the pointer
		// moves.
		int deltaY = y - lastY;
		accumY += deltaY;
		
		final int x = mouseEvent.getXOnScreen();
		int deltaX = x - lastX;
		accumX += deltaX;
		
		final Point scrollLocation = pane.getViewport().getViewPosition();
		
		final double oldScrollX = scrollLocation.getX();
		final double oldScrollY = scrollLocation.getY();

		JScrollBar verticalScrollBar = pane.getVerticalScrollBar();
		JScrollBar horizontalScrollBar = pane.getHorizontalScrollBar();

		int newX = 0;
		int newY = 0;
		boolean scrolled = false;
		
		BoundedRangeModel horizontalModel = horizontalScrollBar.getModel();
		final int horizontalExtent = horizontalModel.getExtent();
		final int horizontalMaximim = horizontalModel.getMaximum();
		// An axis scrolls only if its bar is visible and the content is larger than the view.
		// Dragging down 15 px gives newY = oldY - 15, so the content follows the pointer.
		if (horizontalScrollBar.isVisible() && horizontalExtent < horizontalMaximim) {
			newX = (int) (oldScrollX - deltaX);
			scrolled = true;
		} else {
			newX = (int) oldScrollX;
		}
		
		BoundedRangeModel verticalModel = verticalScrollBar.getModel();
		final int verticalExtent = verticalModel.getExtent();
		final int verticalMaximim = verticalModel.getMaximum();
		if (verticalScrollBar.isVisible() && verticalExtent < verticalMaximim) {
			newY = (int) (oldScrollY - deltaY);
			scrolled = true;
		} else {
			newY = (int) oldScrollY;
		}
		if (scrolled) {
			// scrollToPosition clamps both axes, so dragging past an end stops at the edge.
			pane.scrollToPosition(newX, newY);
		}
		// The current point becomes the base for the next drag delta, even when nothing scrolled.
		lastX = x;
		lastY = y;
	}

	private void recordStart(MouseEvent mouseEvent) {
		final int x = mouseEvent.getXOnScreen();
		lastX = x;
		final int y = mouseEvent.getYOnScreen();
		lastY = y;
	}

	private void finishDrag(MouseEvent mouseEvent) {
		// Example: a drag adding up to -12 vertically exceeds 10, so the release is consumed and a
		// click handler may not act on it. The totals are reset on every release, but a press does
		// not reset them.
		if (accumX > DRAG_THRESHOLD || accumX < -DRAG_THRESHOLD || accumY > DRAG_THRESHOLD || accumY < -DRAG_THRESHOLD) {
			mouseEvent.consume();
		}
		accumX = 0;
		accumY = 0;
	}
	
	/**
	 * Scroll bars and DotCanvas components, and anything inside them, handle their own drags.
	 */
	private boolean shouldHandle (Component target) {
		if (target instanceof JScrollBar) return false;
		if (target instanceof DotCanvas) return false;
		for (Container parent = target.getParent(); parent != null; parent = parent.getParent()) {
			if (parent != null && (parent instanceof DotCanvas || parent instanceof JScrollBar)) return false;
		}
		return true;
	}
}
