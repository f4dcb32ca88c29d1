/*
 * Scrolls its viewport view either at once or in timed steps, and answers where a component lies
 * relative to the visible band. The immediate calls (scrollToY, scrollToPosition, ensureVisible,
 * scrollToTop) clamp a position and set it on the viewport directly. scrollToComponent stores a
 * target y in scrollTarget and starts a 20 ms Swing timer. Each tick of that timer, handled by
 * actionPerformed, moves the view one step until the target falls inside the visible band. While
 * an animation runs, scrollTimer is non-null, which is what isScrolling reports. The pane also
 * listens to its own viewport and repaints whenever the view position changes.
 */
package app.ui.windows.screen.widget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.clinical.DiagnosticLog;
import app.clinical.MathUtils;

/**
 * A scroll pane that can animate scrolling to a component.
 */
@SuppressWarnings("serial")
public class AnimatedScrollPane extends JScrollPane implements ActionListener, ChangeListener {
	
	public AnimatedScrollPane () {
		super();
		initScroll();
	}

	/**
	 * Creates a JScrollPane that displays the view component in a viewport
	 * whose view position can be controlled with a pair of scrollbars.
	 * The scrollbar policies specify when the scrollbars are displayed.
	 */
	public AnimatedScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
		super(view, vsbPolicy, hsbPolicy);
		initScroll();
	}
	
	private void initScroll () {
		setBorder(null);
		// Each unit step of the vertical bar, such as one mouse wheel notch, moves the view 20
		// pixels.
		verticalScrollBar.setUnitIncrement(20);
		
		JViewport port = getViewport();
		// Registering the pane itself means stateChanged runs on every view position change,
		// including each step of the animation.
		port.addChangeListener(this);
	}
	
	/**
	 * Non-null only while an animated scroll is running; actionPerformed ignores ticks from any
	 * other timer.
	 */
	private Timer scrollTimer = null;
	/**
	 * View y that the running animation moves toward, already capped by scrollToComponent.
	 */
	private int scrollTarget = 0;
	
	
	/**
	 * Scrolls to ensure component is visible.
	 */
	public void scrollToComponent(Component target) {
		DiagnosticLog.logWithHeader("Scrolling to component " + target);
		Rectangle bounds = target.getBounds();
		JViewport viewport = getViewport();
		Rectangle visibleRect = viewport.getViewRect();
		Component scrollablePanel = viewport.getView();
		final int viewHeight = (int) visibleRect.getHeight();
		int panelHeight = scrollablePanel.getHeight();
		// maxY is the furthest y the view can start at and still fill the viewport. For example,
		// with a panel of 1000 and a view of 400, maxY is 600, so a target at y 800 is capped to
		// 600.
		int maxY = panelHeight - viewHeight;
		scrollTarget = Math.min(bounds.y, maxY); 
		// Stopping the old timer leaves one animation in charge of scrollTarget; its remaining
		// ticks would no longer match scrollTimer.
		if (scrollTimer != null) scrollTimer.stop();
		scrollTimer = new Timer(20, this);
		scrollTimer.start();
	}
	
	/**
	 * Only the target's bottom edge (y plus height) is tested, inclusively, against the visible
	 * band. The bounds come from getBounds, so they are in the target's parent's coordinates.
	 */
	public boolean isComponentVisible (Component target) {
		JViewport viewport = getViewport();
		Point scrollPosition = viewport.getViewPosition();
		Rectangle visibleRect = viewport.getViewRect();
		double top = scrollPosition.getY();
		double bottom = top + visibleRect.getHeight();
		Rectangle bounds = target.getBounds();
		int height = bounds.height;
		int yPos = bounds.y + height;
		return (yPos >= top) && (yPos <= bottom);
	}
	
	public boolean isComponentOutside (Component target) {
		return isOutside(target, getViewport());
	}
	
	/**
	 * @return true if the component lies entirely above or entirely below the visible part of the viewport.
	 */
	public static boolean isOutside (Component target, JViewport viewport) {
		Point scrollPosition = viewport.getViewPosition();
		Rectangle visibleRect = viewport.getViewRect();
		double top = scrollPosition.getY();
		double bottom = top + visibleRect.getHeight();
		Rectangle bounds = target.getBounds();
		int height = bounds.height;
		int position = bounds.y;
		// Both comparisons are strict, so a component whose edge exactly touches the band counts
		// as not outside.
		return (position + height < top) || (position > bottom);
	}
	
	public boolean isAtTop (Component target) {
		JViewport viewport = getViewport();
		Point scrollPosition = viewport.getViewPosition();
		double top = scrollPosition.getY();
		Rectangle bounds = target.getBounds();
		int yPos = bounds.y;
		// The target's y must exactly equal the view's top position.
		return yPos == top;
	}
	
	/**
	 * @return true if component has scrolled above the visible part of the viewport.
	 */
	public boolean isAboveViewport (Component target) {
		JViewport viewport = getViewport();
		Point scrollPosition = viewport.getViewPosition();
		double top = scrollPosition.getY();
		Rectangle bounds = target.getBounds();
		int height = bounds.height;
		int position = bounds.y;
		// True only once the target's bottom edge has passed above the top of the band.
		return position + height < top;
	}
	
	public boolean isBelowViewport (Component target) {
		JViewport viewport = getViewport();
		Point scrollPosition = viewport.getViewPosition();
		Rectangle visibleRect = viewport.getViewRect();
		double bottom = scrollPosition.getY() + visibleRect.getHeight();
		Rectangle bounds = target.getBounds();
		return bounds.y > bottom;
	}

	public boolean isInViewport (Component target) {
		JViewport viewport = getViewport();
		Point scrollPosition = viewport.getViewPosition();
		Rectangle visibleRect = viewport.getViewRect();
		double top = scrollPosition.getY();
		double bottom = top + visibleRect.getHeight();
		Rectangle bounds = target.getBounds();
		int position = bounds.y;
		// Unlike isComponentVisible, this tests the top edge of the target, inclusively.
		return (position >= top) && (position <= bottom);
	}
	
	public void ensureVisible(Component targetComponent) {
		DiagnosticLog.logWithHeader("Scrolling to comp(2) " + targetComponent);
		Container parent = targetComponent.getParent();
		Rectangle compBounds = targetComponent.getBounds();
		Component scrollablePanel = viewport.getView();
		// The position is converted from the parent's coordinates into the view's, so components
		// nested in sub-panels are placed correctly.
		Point locationInScrollablePanel = SwingUtilities.convertPoint(parent, compBounds.x, compBounds.y, scrollablePanel);
		Rectangle visibleRect = viewport.getViewRect();
		int viewHeight = visibleRect.height;
		int targetHeight = targetComponent.getHeight();
		int top = locationInScrollablePanel.y;
		int bottom = top + targetHeight;
		int viewY = visibleRect.y;
		int viewBottom = visibleRect.y + viewHeight;

		// Three cases. If the top is above the band, or the target is taller than the view, its
		// top is aligned with a 5 px margin. If only its bottom is below the band, its bottom is
		// aligned. For example, with view y 100 and height 400, a bottom at 650 gives
		// scrollToY(650 - 400 + 5), which is 255. A target already fully visible causes no scroll.
		if (top < viewY) {
			scrollToY(top - 5);
		} else if (targetHeight > viewHeight) {
			scrollToY(top - 5);
		} else if (bottom > viewBottom) {
			scrollToY(bottom - viewHeight + 5);
		}	
	}

	public void scrollToY(int y) {
		final JViewport port = getViewport();
		final Component scrollPanel = port.getView();
		final int panelHeight = scrollPanel.getHeight();
		final int viewHeight = port.getHeight();
		// The requested y is clamped between 0 and maxY using MathUtils.clamp. Horizontal position
		// is always reset to 0.
		final int maxY = panelHeight - viewHeight;
		final int y2 = MathUtils.clamp(0, y, maxY);
		port.setViewPosition(new Point(0, y2));
	}
	
	/**
	 * See also scrollToComponent.
	 * @see scrollToY
	 */
	public void scrollToTop(Component targetComponent) {
		DiagnosticLog.logWithHeader("Scrolling to top of comp " + targetComponent);
		Container parent = targetComponent.getParent();
		Rectangle compBounds = targetComponent.getBounds();
		Component scrollablePanel = viewport.getView();
		Point locationInScrollablePanel = SwingUtilities.convertPoint(parent, compBounds.x, compBounds.y, scrollablePanel);
		final int y = locationInScrollablePanel.y;
		scrollToY(y - 5);
	}

	public int getScrollX () {
		JViewport viewport = getViewport();
		Point scrollPosition = viewport.getViewPosition();
		return (int) scrollPosition.getX();
	}

	public void scrollToPosition(int x, int y) {
		JViewport port = getViewport();
		Component scrollPanel = port.getView();
		
		final int width = port.getWidth();
		final int panelWidth = scrollPanel.getWidth();
		
		final int height = port.getHeight();
		final int panelHeight = scrollPanel.getHeight();
		
		// Each axis is clamped separately, against the view size minus the viewport size.
		final int x2 = MathUtils.clamp(0, x, panelWidth - width);
		final int y2 = MathUtils.clamp(0, y, panelHeight - height);
		
		port.setViewPosition(new Point(x2, y2));
	}
	
	/**
	 * @return the vertical position on the view of the pixel at the top left of the viewport.
	 */
	public int getScrollY () {
		JViewport viewport = getViewport();
		Point scrollPosition = viewport.getViewPosition();
		return (int) scrollPosition.getY();
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		if (actionEvent.getSource() == scrollTimer) {
			JViewport viewport = getViewport();
			Point scrollPosition = viewport.getViewPosition();
			Rectangle visibleRect = viewport.getViewRect();
			double top = scrollPosition.getY();
			double bottom = top + visibleRect.getHeight();
			// Distances are measured from the target to both edges of the visible band, and the
			// nearer one sets the step size.
			final int distanceToTop = (int) Math.abs(scrollTarget - top);
			final int distanceToBottom = (int) Math.abs(scrollTarget - bottom);
			final int minDistance = Math.min(distanceToTop, distanceToBottom);
			// Step grows with the cube of the distance, at least 40 pixels, never past the target
			final int attraction = (int) (2e-06F * ((float) minDistance * minDistance * minDistance));
			// Worked numbers: a distance of 500 gives 2e-6 × 125,000,000, which is 250, so the
			// step is 250. A distance of 100 gives 2, raised to 40. A distance of 30 is capped at
			// 30.
			final int scrollDistance = Math.min(minDistance, Math.max(attraction, 40));
			// The view moves up when the target is above the band and down when it is below.
			// Otherwise it jumps straight to the target and the animation ends.
			if (scrollTarget < top) {
				scrollToY((int) (top - scrollDistance));
			} else if (scrollTarget > bottom) {
				scrollToY((int) (top + scrollDistance));
			} else {
				scrollToY(scrollTarget);
				// Nulling the timer makes isScrolling return false and marks the animation as
				// finished.
				scrollTimer.stop();
				scrollTimer = null;
			}
		} else {
			DiagnosticLog.logErrorMessage("Unexpected source " + actionEvent);
		}
	}

	public boolean isScrolling() {
		return scrollTimer != null;
	}

	/**
	 * Does nothing here; SearchFieldScrollPane overrides it to forward the property to its input
	 * field.
	 */
	public void setSourceProperty(String propertyName) {
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		repaint();
	}
	
	/**
	 * Extra listeners are attached next to the pane's own repaint listener, so they see the same
	 * view position changes.
	 */
	public void addViewportListener (ChangeListener l) {
		JViewport viewport = getViewport();
		viewport.addChangeListener(l);
	}

	public void removeViewportListener(ChangeListener l) {
		JViewport viewport = getViewport();
		viewport.removeChangeListener(l);
	}
}
