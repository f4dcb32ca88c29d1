/*
 * Handles the developer F12 shortcuts bound by DevToolsFrame: when coder mode is on, Ctrl alone
 * logs the class of the screen on display and Ctrl+Shift passes that class to
 * DevToolsFrame.openClassInEclipse; otherwise the key does nothing.
 */
package app.ui.windows.screen.widget;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.AbstractAction;

import app.clinical.BaseFrame;
import app.clinical.DiagnosticLog;
import app.clinical.MainWindow;
import app.clinical.PatientRecordScreen;
import app.clinical.Session2;

/**
 * Shortcut handler for coder tools.
 */
final class DevShortcutAction extends AbstractAction {

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!Session2.isCoderModeEnabled()) {
			return;
		}
		int modifiers = e.getModifiers();
		// Modifiers are compared exactly, so holding any extra modifier matches neither branch.
		if (modifiers == InputEvent.CTRL_MASK) {
			Class currentScreen = getCurrentScreenClass();
			DiagnosticLog.logWithHeader("Current screen: " + currentScreen);
		} else if (modifiers == (InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK)) {
			DevToolsFrame.openClassInEclipse(getCurrentScreenClass());
		}
	}

	private Class getCurrentScreenClass() {
		BaseFrame currentScreen = MainWindow.getInstance().getDisplayedScreen();
		// For a patient record screen, the class of its inner screen is reported instead of the
		// host's.
		if (currentScreen instanceof PatientRecordScreen) {
			PatientRecordScreen recordScreen = (PatientRecordScreen) currentScreen;
			return recordScreen.getCurrentScreen().getClass();
		}
		return currentScreen.getClass();
	}
}
