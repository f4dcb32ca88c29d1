/*
 * A black status bar with a loading spinner on the left and a centred white message, with a
 * preferred size of 450 by 100; setMessage replaces the text.
 */
package app.ui.windows.screen.widget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.SwingConstants;

import app.clinical.DiagnosticLog;

public class StatusPanel extends BasePanel {

  public StatusPanel() {
    setBackground(Color.BLACK);
    try {
      this.buildLayout();
    } catch (Throwable t) {
      // Layout failures are logged, so the panel is still constructed.
      DiagnosticLog.logException(t);
    }
  }

  private void buildLayout() {

    setLayout(new BorderLayout(0, 0));
    this.add(messageLabel, BorderLayout.CENTER);
    this.add(spinner, BorderLayout.WEST);
    // The spinner gets a square area as tall as the panel's 100-pixel preferred height.
    spinner.setPreferredSize(new Dimension(100, 100));
    this.setPreferredSize(new Dimension(450, 100));
    messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
    messageLabel.setForeground(Color.white);

    WidgetUtils.setFontSize(messageLabel, 16f);
  }

  private final ReusableLabel messageLabel = new ReusableLabel();
  private final LoadingSpinner spinner = new LoadingSpinner();

  public void setMessage(String text) {

    messageLabel.setText(text);
  }
}
