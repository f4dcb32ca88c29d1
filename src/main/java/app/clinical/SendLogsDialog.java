/*
 * Panel that collects a reason before logs are sent. A header row holds a white title on the left
 * and Send Logs and Cancel buttons on the right, above a bordered text area capped at
 * MAX_REASON_LENGTH characters. Button clicks arrive as text commands in onText. Send Logs needs a
 * non-blank reason; it then hides the panel, writes the reason to the diagnostic log and shows a
 * message saying the logs go out now or on the next online session. Cancel only hides the panel.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.SearchFieldScrollPane;
import app.ui.windows.screen.widget.WidgetUtils;

public class SendLogsDialog extends BasePanel implements TextListener, SourceObject {

  /**
   * The text area enforces this cap itself through setMaxLength, so onText does not check the
   * length again.
   */
  private static final int MAX_REASON_LENGTH = 5000;
  /**
   * Starts null and changes only through setReason. onText refuses to send while it is blank.
   */
  private String reason = null;

  public SendLogsDialog() {
    initLayout();
  }

  /**
   * The child widgets are field initializers, which Java runs before the constructor body, so they
   * already exist when the constructor calls this.
   */
  private void initLayout() {
    setPreferredSize(new Dimension(500, 300));
    titleLabel.setText("Enter a reason for sending logs to Acme");
    reasonField.setGhostText("Enter a reason for sending logs to Acme");
    reasonField.setSourceProperty("Reason");
    reasonField.setMaxLength(MAX_REASON_LENGTH);

    sendButton.setText("Send Logs");
    sendButton.setPreferredSize(new Dimension(100, 30));
    cancelButton.setPreferredSize(new Dimension(80, 30));
    cancelButton.setText("Cancel");

    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    reasonField.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, WidgetUtils.BORDER_COLOR));

    setLayout(new BorderLayout());
    add(reasonField, BorderLayout.CENTER);
    add(headerPanel, BorderLayout.NORTH);
    headerPanel.setLayout(new BorderLayout());
    headerPanel.add(titleLabel, BorderLayout.CENTER);
    headerPanel.add(buttonBar, BorderLayout.EAST);
    BaselineFlowLayout buttonBarLayout = new BaselineFlowLayout();
    buttonBarLayout.setAlignment(2);
    buttonBar.setLayout(buttonBarLayout);
    buttonBar.add(sendButton);
    buttonBar.add(cancelButton);

    setBackground(WidgetUtils.TRANSLUCENT_BLACK_COLOR);
    headerPanel.setOpaque(false);
    titleLabel.setOpaque(false);
    titleLabel.setForeground(Color.WHITE);
    buttonBar.setOpaque(false);

  }

  private final BasePanel buttonBar = new BasePanel();
  private final BasePanel headerPanel = new BasePanel();
  private final ReusableLabel titleLabel = new ReusableLabel();
  private final SearchFieldScrollPane reasonField = new SearchFieldScrollPane();
  private final ScreenButton cancelButton = new ScreenButton();
  private final ScreenButton sendButton = new ScreenButton();

  @Override
  public void onText(String actionCommand) {
    // These strings match the button texts set in initLayout, so a renamed button needs its string
    // changed here too. Any other command is only logged.
    if (actionCommand.equals("Send Logs")) {
      if (StringUtils.isBlank(reason)) {
        WidgetUtils.showMessage("You must enter a reason for sending logs");
        return;
      }

      // The panel is hidden first, then the reason is logged and the confirmation shown. A blank
      // reason returns above with the panel still open.
      WidgetUtils.hidePanel(this);

      DiagnosticLog.logErrorMessage("Sending logs. Reason: " + reason);

      WidgetUtils.showMessage("Logs have been sent, if you are currently offline then they will be sent when you are next online.");
    } else if (actionCommand.equals("Cancel")) {
      WidgetUtils.hidePanel(this);
    } else {
      DiagnosticLog.logErrorMessage("Unknown actionCommand:" + actionCommand);
    }
  }

  /**
   * @return the reason
   */
  public String getReason() {
    return reason;
  }

  /**
   * @param reason the reason to set
   */
  public void setReason(String reason) {
    this.reason = reason;
  }
}
