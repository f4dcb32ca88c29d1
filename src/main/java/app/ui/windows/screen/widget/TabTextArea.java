package app.ui.windows.screen.widget;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * Text area in which Tab and Shift+Tab move the focus instead of typing a tab. While it is empty
 * and unfocused its hint is drawn in grey, and a required empty area is outlined in red.
 */
public class TabTextArea extends JTextArea {
	private String hint = "";
	private boolean required = false;

	public TabTextArea() {
		Set<AWTKeyStroke> forward = new HashSet<AWTKeyStroke>();
		forward.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
		setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forward);
		Set<AWTKeyStroke> backward = new HashSet<AWTKeyStroke>();
		backward.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK));
		setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backward);
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint == null ? "" : hint;
		repaint();
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		boolean empty = getDocument().getLength() == 0;
		if (empty && !hint.isEmpty() && !hasFocus()) {
			Insets insets = getInsets();
			g.setColor(Color.GRAY);
			g.setFont(getFont());
			g.drawString(hint, insets.left, insets.top + g.getFontMetrics().getAscent());
		}
		if (empty && required) {
			g.setColor(Color.RED);
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		}
	}
}
