/*
 * Shows a message in white, centred text of size 16 on the shadow background, with a large icon at
 * the left and an OK button at the top right; receiving the text OK hides the panel.
 */
package app.ui.windows.screen.widget;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

import app.clinical.IconFactory;
import app.clinical.SourceObject;
import app.clinical.TextListener;

public class ErrorPanel extends BasePanel implements TextListener, SourceObject {

	public ErrorPanel(String message) {
		layoutPanel();
		iconLabel.setIcon(IconFactory.plainIcon("res\\windows\\misc\\", "BigError.png"));
		messageLabel.setText(message);
		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		messageLabel.setForeground(new Color(255, 255, 255));
		WidgetUtils.setFontSize(messageLabel, 16.0F);
	}

	/**
	 * When isError is false the error icon set by the first constructor is swapped for a tick, so
	 * the same panel can report success.
	 */
	public ErrorPanel(String message, boolean isError) {
		this(message);
		if (!isError)
			iconLabel.setIcon(IconFactory.plainIcon("res\\windows\\misc\\", "tick.png"));
	}

	private void layoutPanel() {
		this.setLayout(new BorderLayout(25, 25));
		this.setOpaque(true);
		this.setBackground(WidgetUtils.SHADOW_COLOR);
		this.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		this.add(contentPanel, BorderLayout.CENTER);
		this.add(iconLabel, BorderLayout.WEST);
		contentPanel.setLayout(new BorderLayout(5, 5));
		contentPanel.add(textPanel, BorderLayout.NORTH);
		contentPanel.add(messageLabel, BorderLayout.CENTER);
		textPanel.setLayout(new BorderLayout(0, 0));
		textPanel.add(okButton, BorderLayout.EAST);

		// Only the outer panel is opaque, so the shadow colour shows through every child.
		contentPanel.setOpaque(false);
		messageLabel.setOpaque(false);
		iconLabel.setOpaque(false);
		textPanel.setOpaque(false);
	}

	private final BasePanel contentPanel = new BasePanel();
	private final ReusableLabel messageLabel = new ReusableLabel();
	private final ReusableLabel iconLabel = new ReusableLabel();
	private final BasePanel textPanel = new BasePanel();
	private final ScreenButton okButton = new ScreenButton("OK");

	@Override
	public void onText(String text) {
		// Only the exact text OK, the button's label, hides the panel; any other text is ignored.
		if (text.equals("OK")) {
			WidgetUtils.hidePanel(this);
		}
	}

}
