package app.ui.windows.screen.widget;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import app.clinical.DiagnosticLog;
import app.clinical.Session2;

/**
 * Opens the Windows touch keyboard for text fields. The keyboard mode is the user's preference 13:
 * MODE_CLOSED never opens it, MODE_OPEN opens it whenever an installed field gains focus, and
 * MODE_UNKNOWN (automatic, the default) opens it when an editable text field is pressed.
 */
public final class VirtualKeyboard {
	public static final int MODE_CLOSED = 0;
	public static final int MODE_OPEN = 1;
	public static final int MODE_UNKNOWN = 2;

	private static final long KEYBOARD_MODE_PREFERENCE = 13L;
	private static final File TOUCH_KEYBOARD = new File(
			"C:\\Program Files\\Common Files\\microsoft shared\\ink\\TabTip.exe");

	/** True when this machine has the touch keyboard, so it can be opened. */
	public static final boolean enabled = TOUCH_KEYBOARD.isFile();

	private static final VirtualKeyboard instance = new VirtualKeyboard();

	/** The fields installed, held weakly so a discarded field can be collected. */
	private final Map<JComponent, Boolean> installed = Collections.synchronizedMap(new WeakHashMap<>());

	private VirtualKeyboard() {
	}

	public static VirtualKeyboard getInstance() {
		return instance;
	}

	/** Lets the field open the keyboard when it gains focus, in MODE_OPEN. */
	public static void install(final JComponent field) {
		instance.installed.put(field, Boolean.TRUE);
		field.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				if (getMode() == MODE_OPEN) {
					instance.show();
				}
			}
		});
	}

	/**
	 * Called with the source of each mouse press: a press on an editable text field, or on an
	 * installed field, opens the keyboard unless the mode is MODE_CLOSED.
	 */
	public void handleFocus(Object source) {
		if (!enabled || getMode() == MODE_CLOSED) {
			return;
		}
		boolean editableText = source instanceof JTextComponent && ((JTextComponent) source).isEditable();
		if (editableText || installed.containsKey(source)) {
			show();
		}
	}

	private static int getMode() {
		return Session2.getIntPreference(KEYBOARD_MODE_PREFERENCE, Integer.valueOf(MODE_UNKNOWN));
	}

	private void show() {
		if (!enabled) {
			return;
		}
		try {
			new ProcessBuilder(TOUCH_KEYBOARD.getPath()).start();
		} catch (IOException e) {
			DiagnosticLog.logException(e);
		}
	}
}
