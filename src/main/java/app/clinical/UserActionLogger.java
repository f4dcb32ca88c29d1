package app.clinical;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * The audit log of what the user does: screens and panels shown, buttons and list items pressed, and
 * values changed. Entries are kept from start() on and written to the log by flush(); keys and
 * buttons pressed also go to the key-press audit records (EventLogger), which are uploaded.
 */
public class UserActionLogger {

	private final List<String> entries = new ArrayList<String>();
	private boolean started = false;

	/** Entries are kept from now on, and the keys pressed in the client go to the key-press audit (EventLogger). */
	public synchronized void start() {
		if (!started) {
			java.awt.Toolkit.getDefaultToolkit().addAWTEventListener(event -> {
				java.awt.event.KeyEvent key = (java.awt.event.KeyEvent) event;
				if (key.getID() == java.awt.event.KeyEvent.KEY_PRESSED) {
					EventLogger.logKeyEvent(key.getKeyCode(), key.getModifiersEx());
				}
			}, java.awt.AWTEvent.KEY_EVENT_MASK);
		}
		started = true;
	}

	/** Writes the kept entries to the log and forgets them. */
	public synchronized void flush() {
		for (String entry : entries) {
			Log.info("AUDIT " + entry);
		}
		entries.clear();
	}

	protected synchronized void record(String entry) {
		if (!started) return;
		entries.add(FuzzyDate.now() + " " + entry);
	}

	public void logProperty(String source, Object value, Object dataConnect) {
		record("Set " + source + " = " + value);
	}

	public void logItemPressed(int index, Object item, String action) {
		record("Pressed item " + index + " (" + item + ") " + action);
	}

	public void logItemLongPressed(int index, Object item) {
		record("Long pressed item " + index + " (" + item + ")");
	}

	/** A screen, panel or message shown (shown true) or hidden, with its title or text. */
	public static void logComponentAction(Object component, boolean shown, String detail) {
		UserActionLogger logger = AuditLogger.getInstance();
		if (logger == null || component == null) return;
		logger.record((shown ? "Shown " : "Hidden ") + component.getClass().getSimpleName()
				+ (StringUtils.isBlank(detail) ? "" : " " + detail));
	}

	public static void logButtonPress(AbstractButton button) {
		UserActionLogger logger = AuditLogger.getInstance();
		if (logger == null || button == null) return;
		logger.record("Pressed button " + button.getText());
		if (logger.started) {
			EventLogger.logButtonEvent(button.getText());
		}
	}
}
