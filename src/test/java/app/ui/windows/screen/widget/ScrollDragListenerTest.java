package app.ui.windows.screen.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * Drag-scrolling of an animated scroll pane (the planner's list): a drag that starts on the scroll
 * bar's arrow button is the bar's own and does not move the content.
 */
class ScrollDragListenerTest
{
	@Test
	void aDragOnTheScrollBarsArrowButtonDoesNotDragTheContent()
	{
		JPanel list = new JPanel();
		list.setPreferredSize(new Dimension(100, 1000));
		AnimatedScrollPane pane = new AnimatedScrollPane();
		pane.setViewportView(list);
		pane.setSize(120, 100);
		pane.doLayout();
		pane.getViewport().doLayout();
		pane.getViewport().setViewPosition(new Point(0, 500));

		Component arrow = pane.getVerticalScrollBar().getComponent(0);
		ScrollDragListener listener = new ScrollDragListener();
		listener.eventDispatched(new MouseEvent(arrow, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 100, 300, 1, false, MouseEvent.BUTTON1));
		listener.eventDispatched(new MouseEvent(arrow, MouseEvent.MOUSE_DRAGGED, 0, 0, 5, 5, 100, 200, 0, false, MouseEvent.BUTTON1));

		assertEquals(500, pane.getViewport().getViewPosition().y);
	}
}
