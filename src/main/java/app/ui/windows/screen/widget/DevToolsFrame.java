/*
 * Builds a frame that draws its own window icons at runtime and installs developer key bindings on
 * its root pane. Ctrl+F12 and Ctrl+Shift+F12 go to one DevShortcutAction, and plain F11 goes to a
 * logout action. The Ctrl+Shift path comes back to openClassInEclipse, which sends one text
 * command to a listener on the local machine and logs its reply.
 */
package app.ui.windows.screen.widget;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.Socket;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;

import app.clinical.DataList;
import app.clinical.DiagnosticLog;
import app.clinical.ImageScaler;
import app.clinical.LogoutAction;
import app.clinical.StringUtils;

/**
 * Frame with generated window icons and developer shortcut keys.
 */
public class DevToolsFrame extends JFrame {
	private static int eclipsePort = 28689;

	public DevToolsFrame() {
		super();
		// Any failure while drawing icons or binding keys is only logged, so the frame is still
		// created.
		try {
			createWindowIcons();
			bindShortcuts(this);
		} catch (Throwable t) {
			DiagnosticLog.logException(t);
		}
	}

	public static void bindShortcuts(RootPaneContainer target) {
		JRootPane pane = target.getRootPane();
		// One action serves both F12 bindings and tells them apart by the event's modifiers.
		AbstractAction devShortcutAction = createShortcutAction();
		bindKey(InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK, KeyEvent.VK_F12,
				devShortcutAction, pane);
		bindKey(InputEvent.CTRL_MASK, KeyEvent.VK_F12, devShortcutAction,
				pane);

		bindKey(0, KeyEvent.VK_F11, new LogoutAction(), pane);
	}

	private static void bindKey(int modifiers, int keyCode, Action action,
			JComponent component) {
		KeyStroke stroke = KeyStroke.getKeyStroke(keyCode, modifiers);
		InputMap inputMap = component
				.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap actionMap = component.getActionMap();
		// The key stroke is both the input-map value and the action-map key, which links the two
		// maps; WHEN_IN_FOCUSED_WINDOW makes it fire whichever component in the window has focus.
		inputMap.put(stroke, stroke);
		actionMap.put(stroke, action);
	}

	private static AbstractAction createShortcutAction() {
		return new DevShortcutAction();
	}

	static void openClassInEclipse(Class c) {
		String className = c.getName();
		String package_ = "mobile.mobileWorking.";
		String fullClassName = package_ + className;
		DiagnosticLog.logWithHeader("Opening " + fullClassName + "...");
		// The prefixed name becomes a backslash path, e.g. class a.B gives
		// mobile\mobileWorking\a\B.
		fullClassName = StringUtils.replace(fullClassName, ".", "\\");
		try {
			try {
				Socket clientSoc = new Socket("127.0.0.1", eclipsePort);
				OutputStream os = clientSoc.getOutputStream();
				PrintWriter pw = new PrintWriter(os);
				InputStream is = clientSoc.getInputStream();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String openClassCmd = new String("Open Class: "
						+ fullClassName);
				pw.println(openClassCmd);
				pw.flush();
				String reply = null;
				if ((reply = br.readLine()) != null) {
					DiagnosticLog.logWithHeader(reply);
				}
				pw.close();
				br.close();
				isr.close();
				os.close();
				is.close();
				clientSoc.close();
			} catch (ConnectException e) {
				WidgetUtils
						.showMessage("Failed to connect to Eclipse.");
			}
		} catch (Throwable t) {
			DiagnosticLog.logException(t);
		}
	}

	private void createWindowIcons() {
		DataList iconList = new DataList();
		// Exponents 4 to 9 give six square icons of 16, 32, 64, 128, 256 and 512 pixels.
		for (int i = 4; i < 10; i++) {
			int size = (int) Math.pow(2, i);

			ShapePanel panel = new ShapePanel();
			panel.setSize(size - 2, size - 2);
			BufferedImage bi = new BufferedImage(size, size,
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = (Graphics2D) bi.getGraphics();
			ImageScaler.applyHints(ImageScaler.qualityHints(), g2);

			Color endColour = Color.WHITE;
			Color startColour = new Color(220, 220, 220);
			// The gradient runs from white at the top-left to light grey at the bottom-right, and
			// the corner arc is a third of the side, e.g. 21 pixels for 64.
			Paint p = new GradientPaint(0, 0, endColour, size, size,
					startColour);
			g2.setPaint(p);
			g2.fillRoundRect(0, 0, size, size, size / 3, size / 3);

			// The panel is two pixels smaller than the image and is drawn one pixel in, which
			// leaves a one-pixel margin of the background on each side.
			g2.translate(1, 1);
			panel.paintComponent(g2);
			g2.translate(-1, -1);
			iconList.add(bi);
		}
		setIconImages(iconList);
	}
}
