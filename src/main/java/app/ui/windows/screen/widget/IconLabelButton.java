package app.ui.windows.screen.widget;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.SwingConstants;

import app.clinical.ColumnWrapLayout;
import app.clinical.DiagnosticLog;
import app.clinical.HtmlText;

/** A button that displays an icon, large text and small text. */
public class IconLabelButton extends ScreenButton {


    /** The text displayed on the button. */
    private final ReusableLabel textLabel = new ReusableLabel();


    /** The icon displayed on the button. */
    private final ReusableLabel iconLabel = new ReusableLabel();


    /** The HTML label displayed below the text. */
    private final ReusableLabel htmlLabel = new ReusableLabel();


    /** The panel the label and text are placed on. */
    private final BasePanel contentPanel = new BasePanel();


    /**
     * Creates a new IconLabelButton.
     */
    public IconLabelButton() {
        // Setup failures are logged, not thrown, so the button is still created.
        try {
            saveParentScreen();
            WidgetUtils.setFontSize(textLabel, 32f);
            WidgetUtils.setFontSize(htmlLabel, 16f);
        } catch (Throwable t) {
            DiagnosticLog.logException(t);
        }
    }


    /**
     * Lays out the icon, text and HTML labels on the button.
     */
    private void saveParentScreen() {
        // Clear the button's own text so only the child labels show.
        setText("");
        setLayout(new ColumnWrapLayout(0, true, true));
        contentPanel.setLayout(new BorderLayout(0, 0));
        // Icon sits on the left and the text fills the rest of the row.
        contentPanel.add(iconLabel, BorderLayout.WEST);
        textLabel.setHorizontalAlignment(SwingConstants.CENTER);
        contentPanel.add(textLabel);
        // Transparent so the button's own painting shows through.
        contentPanel.setOpaque(false);
        // Children are added in order: the icon and text row first, then the HTML label.
        add(contentPanel);
        htmlLabel.setHorizontalAlignment(SwingConstants.CENTER);
        add(htmlLabel);
    }


    /**
     * Sets the icon displayed on the button.
     *
     * @param icon
     *            the icon to display
     */
    public void setButtonIcon(Icon icon) {
        iconLabel.setIcon(icon);
    }


    /**
     * Sets the text displayed on the button.
     *
     * @param text
     *            the text to display
     */
    public void setLabelText(String text) {
        textLabel.setText(text);
        // The action command follows the text, so listeners can tell buttons apart by their label.
        this.setActionCommand(text);
    }


    /**
     * Sets the HTML text displayed below the main text.
     *
     * @param html
     *            the HTML text to display
     */
    public void setHtmlText(String html) {
        // Escape so the text shows literally, then wrap it in HTML tags so the label renders it as
        // HTML.
        String escaped = HtmlText.escapeHtml(html);
        escaped = "<HTML>" + escaped + "</HTML>";
        htmlLabel.setText(escaped);
        // Fixes the width at 200 px and grows the height to fit the text.
        htmlLabel.layoutForWidth(200);
    }
}
