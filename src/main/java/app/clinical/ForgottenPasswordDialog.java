/*
 * Shows a translucent panel that lets a user who cannot log in either go back to the logon screen
 * or, after confirming, remove the local data for the username they entered and shut the
 * application down. The caller sets the username with setUsername before the buttons are used.
 * Button presses reach onText as command strings. The confirmed path runs deleteLocalData, which
 * works out which local store matches the username, trying the exact spelling before a lower-cased
 * one.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;
import app.windows.util.SoftwareUpdateHandler;

/**
 * Button presses arrive through onText as action commands, and the strings compared there are the
 * button texts set in buildLayout.
 */
public class ForgottenPasswordDialog extends BasePanel implements TextListener {

    public ForgottenPasswordDialog() {

        // Any failure while building or styling is logged and swallowed, so the panel is still
        // constructed, possibly only partly laid out.
        try {
            buildLayout();
            cancelButton.setIcon(IconFactory.tintedIcon("res\\windows\\misc\\","Delete.png",IconFactory.alertColor));
            forgotButton.setIcon(IconFactory.tintedIcon("res\\windows\\misc\\","Error.png",WidgetUtils.DARK_BLUE_COLOR));
            messageLabel.setForeground(WidgetUtils.FRAME_GRAY_COLOR);
            WidgetUtils.setFontSize((Component) messageLabel,32F);

            northPanel.setOpaque(false);
            setBackground(WidgetUtils.TRANSLUCENT_BLACK_COLOR);

            buttonPanel.setOpaque(false);
            centrePanel.setOpaque(false);
            setBackground(WidgetUtils.TRANSLUCENT_BLACK_COLOR);
        } catch (Throwable ex) {
            DiagnosticLog.logException(ex);
        }
    }

    /**
     * deleteLocalData reads the username stored here, so this must be called before the delete
     * path in onText runs; the label is laid out for a fixed width of 550 so the HTML text wraps.
     */
    public void setUsername(String username) {
        this.username = username;
        messageLabel.setText(
                             "<HTML>You must enter the login details that you used last time you logged into Mobile Working.</HTML>");
        messageLabel.layoutForWidth(550);
    }

    @Override
    public void onText(String actionCommand) {
        // Mouse listeners are cleared for every command before it is dispatched, whichever button
        // was pressed.
        WidgetUtils.clearMouseListeners(this);
        // The commands must match the button texts exactly; changing a button's text without
        // changing it here sends that button to the logging branch instead.
        if (actionCommand.equals("Cancel")) {
            // Back to the logon screen, to enter the previous login details.
            WidgetUtils.hidePanel(this);
        } else if (actionCommand.equals("Forgotten Previous Password")) {
            // The dialog returns the chosen answer text, and only "Delete Data" goes on; any other
            // reply does nothing further.
            String answer = ErrorDialog.show(
                                          "<b>Using this option will delete all patient data from your device. Only do this if you cannot recover your old password.</b> <br/>Are you sure you want to do this?",
                                          "-~10~Delete Data;#Cancel");
            if (answer.equals("Delete Data")) {
                // The notice is shown before deleteLocalData runs, so the user sees it even if
                // that step later stops early.
                InfoBox.parseAnswers(
                                  "You will manually have to mark the patients currently downloaded to your device as \u2018Removed\u2019 by using the Device Manager screen in SystmOne. This will stop the \u201cIncomplete record warning\u201d message from appearing whenever those patients are retrieved in SystmOne and ensure that an accurate audit is maintained.");
                deleteLocalData();
            }
        } else {
            DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand);
        }
    }

    /**
     * Resolves the username to a store first. If the exact spelling has no store and linked users
     * are cached, it lists them and stops, because capitalization must match. With no cached
     * linked users it retries the lower-cased name, so "UserA" becomes "usera", and stops if that
     * also has no store.
     */
    private void deleteLocalData() {
        DataList localLinkedUsers = Session2.getLinkedItems();

        if (!EntityDatabase.getInstance().hasUserDatabase(username)) {
            if (!DataList.isNullOrEmpty(localLinkedUsers)) {
                String message =
                    "<HTML>The username that you have entered does not match one of the local data stores, " +
                    "the capitalization must match exactly, you can try the following:<BR>";
                int ixx = 0;
                int size = localLinkedUsers.size();

                // Each cached linked name is added on its own line after a <BR>, inside the HTML
                // message opened above.
                for (ixx = 0; ixx < size; ixx++) {
                    String localLinkedUser = (String) localLinkedUsers.get(ixx);
                    message += "<BR>" + localLinkedUser;
                }
                WidgetUtils.showMessageSized(message + "</HTML>",15000,400);
                return;
            }

            // The lower-cased name replaces the field, so later calls on this dialog use it too.
            username = username.toLowerCase();

            if (!EntityDatabase.getInstance().hasUserDatabase(username)) {
                WidgetUtils.showMessage("The user does not exist on this device.");
                return;
            }
        }

        // The salted-hash call gets the resolved username, the "data" directory name and the
        // application directory, the same arguments LocalDataStore.deleteDatabaseFile passes with
        // baseDir.
        boolean ok = SaltedHashUtil.verifyHash(username,"data",
                                            SoftwareUpdateHandler.appDir);

        if (!ok) {
            Messages.showError("Failed to delete the local data store. Check that you do not have any of " +
                               "the local files open and try again.");
        }

        // Shutdown is requested whether or not the call above succeeded; a failure only adds the
        // error message first.
        MainWindow.getInstance().requestShutdown();
    }

    /**
     * The title label and both buttons share the north panel. The forgot button is added first, so
     * it sits to the left of Cancel. The centre panel's column layout stretches its last child,
     * the single message label, to fill it.
     */
    private void buildLayout() {
        setLayout(new BorderLayout(0,0));

        add(northPanel,BorderLayout.NORTH);

        northPanel.setLayout(new BorderLayout(10,0));
        northPanel.add(titleLabel,BorderLayout.CENTER);

        cancelButton.setText("Cancel");
        cancelButton.setPreferredSize(new Dimension(90,45));
        forgotButton.setPreferredSize(new Dimension(200,45));
        forgotButton.setText("Forgotten Previous Password");
        buttonPanel.add(forgotButton);
        buttonPanel.add(cancelButton);

        northPanel.add(buttonPanel,BorderLayout.EAST);

        setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

        ColumnWrapLayout title2Layout = new ColumnWrapLayout();
        title2Layout.setVerticalGap(0);
        title2Layout.setHorizontalGap(0);
        title2Layout.setStretchLast(true);
        centrePanel.setLayout(title2Layout);

        add(centrePanel,BorderLayout.CENTER);
        centrePanel.add(messageLabel);
        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
    }

    private final BasePanel     northPanel  = new BasePanel();
    private final ReusableLabel titleLabel  = new ReusableLabel();
    private final BasePanel     buttonPanel = new BasePanel();
    private final ActionButton  cancelButton = new ActionButton();
    private final BasePanel     centrePanel = new BasePanel();
    private final ReusableLabel messageLabel = new ReusableLabel();
    private final ActionButton  forgotButton = new ActionButton();
    private String              username    = null;
}
