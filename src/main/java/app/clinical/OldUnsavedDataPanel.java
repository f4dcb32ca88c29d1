package app.clinical;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.HtmlLabel;

/**
 * Screen shown after logon when records from an earlier session are still waiting to be
 * uploaded: it says how many, and Continue goes on to the home screen.
 */
public class OldUnsavedDataPanel extends BaseFrame {
    private final HtmlLabel messageLabel = new HtmlLabel();
    private final JButton continueButton = new JButton(TranslationCalls.translate("Continue"));

    public OldUnsavedDataPanel() {
        setLayout(new BorderLayout(0, 10));
        setBorder(new EmptyBorder(20, 20, 20, 20));
        add(messageLabel, BorderLayout.CENTER);
        BasePanel buttons = new BasePanel();
        buttons.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(continueButton);
        add(buttons, BorderLayout.SOUTH);
        continueButton.setActionCommand("Continue");
        continueButton.addActionListener(e -> onText(e.getActionCommand()));
    }

    /** The number of patient records from earlier sessions not yet uploaded. */
    static int countPending() {
        return Session2.getPendingItems().size() + Session2.getCompletedItems().size();
    }

    @Override
    public void onActivated() {
        messageLabel.setPlainText(TranslationCalls.translateWithArg(
            "There are {0} patient records from a previous session that have not been uploaded yet.",
            (Object) Integer.valueOf(countPending())));
    }

    @Override
    public void handleAction(String actionCommand) {
        if ("Continue".equals(actionCommand)) {
            MainWindow.showScreen(new HomeScreen());
        } else {
            super.handleAction(actionCommand);
        }
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public String getTitle() {
        return TranslationCalls.translate("Unsaved Data");
    }
}
