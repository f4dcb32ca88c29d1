/*
 * Builds a pop-up that shows a message above a right-aligned, translated OK button, and pressing
 * OK hides the panel. showNoConnectionMessage builds and shows the panel with a translated title,
 * doing so from the UI thread so callers on any thread can use it.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.HtmlLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Pop-up telling the user the server could not be reached, with the reason given.
 */
public class NoConnectionPanel extends BasePanel {
    private final HtmlLabel messageLabel = new HtmlLabel();

    public NoConnectionPanel(String message) {
        setLayout(new BorderLayout(0, 10));
        setBorder(new EmptyBorder(10, 10, 10, 10));
        messageLabel.setPlainText(message);
        add(messageLabel, BorderLayout.CENTER);
        BasePanel buttons = new BasePanel();
        buttons.setLayout(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(TranslationCalls.translate("OK"));
        // OK only hides this panel, and nothing else happens on dismissal.
        ok.addActionListener(e -> WidgetUtils.hidePanel(this));
        buttons.add(ok);
        add(buttons, BorderLayout.SOUTH);
    }

    /** Shows the message on the UI thread. */
    public static void showNoConnectionMessage(final String message) {
        // The panel is built inside the Runnable, so its Swing parts are also made on the UI
        // thread.
        ThreadUtils.runOnUi(new Runnable() {
            public void run() {
                WidgetUtils.showPanelTitled(new NoConnectionPanel(message), TranslationCalls.translate("No Connection"));
            }
        });
    }
}
