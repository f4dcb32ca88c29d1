package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Shown in the patient record in place of a screen when something has gone badly wrong, such as
 * a failed save: the large error icon and the message.
 */
public class SeriousErrorScreen extends BaseScreen {

    private final ReusableLabel iconLabel = new ReusableLabel(IconFactory.plainIcon(IconFactory.miscPath, "BigError.png"));
    private final ReusableLabel messageLabel = new ReusableLabel();

    public SeriousErrorScreen() {
        setLayout(new BorderLayout(10, 10));
        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        messageLabel.setForeground(WidgetUtils.ERROR_COLOR);
        WidgetUtils.setFontSize((Component) messageLabel, 16.0F);
        add(iconLabel, BorderLayout.NORTH);
        add(messageLabel, BorderLayout.CENTER);
    }

    public void setMessage(String message) {
        messageLabel.setText(HtmlText.wrapInHtml(message, true));
    }

    /**
     * The message does not depend on the patient.
     */
    @Override
    public void loadPatient(Patient patient) {
    }

    @Override
    public String getScreenTitle() {
        return "Error";
    }
}
