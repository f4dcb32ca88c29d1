/*
 * Provides a formatted text field that draws hint text over its normal painting and that goes
 * read-only by being disabled.
 */
package app.ui.windows.screen.widget;

import java.awt.Graphics;

import javax.swing.JFormattedTextField;

public class PlaceholderTextField extends JFormattedTextField implements
		ReadOnlyTarget {
	private String placeholder = "";

	public PlaceholderTextField() {
		super();
		VirtualKeyboard.install(this);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		// Painted after the superclass, so the hint sits on top of the field's own rendering.
		WidgetUtils.paintHintText(g, this, placeholder);
	}

	public String getPlaceholder() {
		return this.placeholder;
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		setEnabled(!readOnly);
	}

	
}
