package app.windows.util;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import app.ui.windows.screen.widget.VirtualKeyboard;

public class LastEventTracker implements AWTEventListener {
	private static LastEventTracker INSTANCE = new LastEventTracker();

	private long lastEventTime = -1l;

	/**
	 * Registers with the AWT foundation to receive notificoations of normal
	 * user events.
	 */
    public static void register() {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        toolkit.addAWTEventListener(INSTANCE, AWTEvent.KEY_EVENT_MASK);
        toolkit.addAWTEventListener(INSTANCE, AWTEvent.MOUSE_EVENT_MASK);
    }

	/**
	 * @see java.awt.event.AWTEventListener#eventDispatched(java.awt.AWTEvent)
	 */
	@Override
	public void eventDispatched(AWTEvent event) {
		// store the time of the latest user event
		lastEventTime = System.currentTimeMillis();
		// let the virtual keyboard react to mouse presses
		if(event.getID() == MouseEvent.MOUSE_PRESSED) {
			Object source = event.getSource();
			VirtualKeyboard.getInstance().handleFocus(source);
		}
	}

	private long readLastEventTime() {
		return lastEventTime;
	}

	/**
	 * @return The time in ms of the last UI mouse or keyboard event.
	 */
    public static long getLastEventTime() {
        return INSTANCE.readLastEventTime();
    }
}
