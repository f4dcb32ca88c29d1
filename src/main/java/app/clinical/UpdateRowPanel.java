/*
 * Renders one task update as four parts added in order: the creator name in 16-point text, a
 * "For:" line with the assignee, a "Sent:" line with the formatted date, and the message text in a
 * badge with a dark blue top rule. setUpdate fills the labels, and setBadgeWidth then sizes the
 * badge for a given width.
 */
package app.clinical;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.HtmlLabel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public final class UpdateRowPanel extends BasePanel {

	public UpdateRowPanel() {

		super();
		try {

			// Errors here are logged, not thrown, so a row may appear without its styles.
			layoutComponents();

			// Set component styles
			WidgetUtils.setFontSize(messageLabel, 16.0F);

			badge.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0,
					WidgetUtils.DARK_BLUE_COLOR));

		} catch (Throwable ex) {
			DiagnosticLog.logException(ex);
		}
	}

	private void layoutComponents() {

		this.setLayout(new ColumnWrapLayout());
		this.add(messageLabel);

		// The cast assumes the panel's default layout is a FlowLayout; zero gaps and left
		// alignment keep each caption flush against its value.
		FlowLayout forLayout = (FlowLayout) forPanel.getLayout();
		forLayout.setVgap(0);
		forLayout.setHgap(0);
		forLayout.setAlignment(FlowLayout.LEFT);
		this.add(forPanel);

		FlowLayout sentLayout = (FlowLayout) sentPanel.getLayout();
		sentLayout.setVgap(0);
		sentLayout.setHgap(0);
		sentLayout.setAlignment(FlowLayout.LEFT);
		this.add(sentPanel);

		this.add(badge);

		sentPanel.add(sentLabel);
		sentPanel.add(sentDateLabel);

		forPanel.add(forLabel);
		forPanel.add(recipientLabel);

		/*
		 * Set component style
		 */
		sentLabel.setForeground(WidgetUtils.DARK_BLUE_COLOR);
		sentLabel.setText("Sent: ");

		forLabel.setForeground(WidgetUtils.DARK_BLUE_COLOR);
		forLabel.setText("For: ");
	}

	private final BasePanel sentPanel = new BasePanel();
	private final BasePanel forPanel = new BasePanel();
	private final ReusableLabel messageLabel = new ReusableLabel();
	private final ReusableLabel forLabel = new ReusableLabel();
	private final ReusableLabel recipientLabel = new ReusableLabel();
	private final ReusableLabel sentDateLabel = new ReusableLabel();
	private final ReusableLabel sentLabel = new ReusableLabel();
	private final HtmlLabel badge = new HtmlLabel();

	/**
	 * The badge gets the message text, the "For" label the assignee name, the "Sent" label the
	 * date the update was recorded, and the top label the creator name.
	 */
	public void setUpdate(TaskUpdate update, Task task) {
		// previousUser holds the message text and previousMessage the creator name. The assignee
		// and creator lookups take the task as well as the update.
		String previousUser = update.getMessageText();
		String badgeText = update.getAssigneeName(task);
		String previousDate = FuzzyDate.formatDisplay(update.getDate());
		String previousMessage = update.getCreatorName(task);
		badge.setPlainText(previousUser);
		recipientLabel.setText(badgeText);
		sentDateLabel.setText(previousDate);
		messageLabel.setText(previousMessage);
	}

	public void setBadgeWidth(int width) {
		// Recomputes the badge's height for the given width from its current text, so it should
		// follow setUpdate.
		badge.updateHeightForWidth(width);
	}
}
