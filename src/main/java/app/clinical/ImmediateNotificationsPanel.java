package app.clinical;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.HtmlLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Pop-up listing the user's notifications as soon as new ones arrive. It is shown again only when
 * there are more notifications than when it was last shown, and never twice at once.
 */
public class ImmediateNotificationsPanel extends BasePanel {
    private static boolean showing = false;
    private static int shownCount = 0;

    private final HtmlLabel messagesLabel = new HtmlLabel();

    private ImmediateNotificationsPanel(DataList notifications) {
        setLayout(new BorderLayout(0, 10));
        setBorder(new EmptyBorder(10, 10, 10, 10));
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < notifications.size(); i++) {
            Notification notification = (Notification) notifications.get(i);
            if (i > 0) {
                html.append("<br>");
            }
            // The messages are HTML already (their makers escape what they quote).
            html.append(notification.getMessageText());
        }
        messagesLabel.setHtml(HtmlText.wrapInHtml(html.toString(), false));
        add(messagesLabel, BorderLayout.CENTER);
        BasePanel buttons = new BasePanel();
        buttons.setLayout(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(TranslationCalls.translate("OK"));
        ok.addActionListener(e -> close());
        buttons.add(ok);
        add(buttons, BorderLayout.SOUTH);
    }

    /** Whether the pop-up should show: not already showing, and more notifications than last shown. */
    static boolean isNeeded(boolean showing, int shownCount, int count) {
        return !showing && count > shownCount;
    }

    /** Shows the notifications when new ones have arrived since the pop-up was last shown. */
    public static void showIfNeeded() {
        DataList notifications = Notification.getUserErrors();
        int count = notifications.size();
        if (count < shownCount) {
            shownCount = count;
        }
        if (!isNeeded(showing, shownCount, count)) {
            return;
        }
        showAll();
    }

    /** Shows all the notifications (the status-bar badge opens them), unless already showing. */
    public static void showAll() {
        DataList notifications = Notification.getUserErrors();
        int count = notifications.size();
        if (showing) {
            return;
        }
        showing = true;
        shownCount = count;
        WidgetUtils.showPanelTitled(new ImmediateNotificationsPanel(notifications), TranslationCalls.translate("Notifications"));
    }

    private void close() {
        WidgetUtils.hidePanel(this);
        showing = false;
    }
}
