/*
 * Lock-screen password panel, with a caps-lock warning above the field and an error line below.
 * The unlock button (through onText) and Enter in the field (through actionPerformed) both lead to
 * attemptUnlock. A wrong password shows the error and, from the third failure on, delays for
 * longer each time; the right one hides the panel and the busy overlay and detaches the global key
 * listener. Any edit to the password hides the error, and key events or focus refresh the
 * caps-lock warning.
 */
package app.clinical;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.PlaceholderPasswordField;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

public class LockScreenPanel extends BasePanel implements AWTEventListener, ActionListener, FocusListener, DocumentListener, TextListener {
    /**
     * Counts wrong passwords for the life of this panel; it is never reset.
     */
    private int failedAttempts = 0;

    /**
     * The final widget fields declared below are initialized before this body runs, so buildLayout
     * can use them. Any failure during setup is logged and leaves a partly built panel rather than
     * throwing.
     */
    public LockScreenPanel() {
        try {
            this.buildLayout();
            this.setOpaque(false);

            this.unlockButton.setIcon(IconFactory.plainIcon("res\\windows\\misc\\", "Login.png"));
            this.capsLockLabel.setIcon(IconFactory.plainIcon("res\\windows\\misc\\", "Error.png"));
            this.errorLabel.setIcon(IconFactory.tintedIcon("res\\windows\\misc\\", "Error.png", IconFactory.alertColor));
            WidgetUtils.setFontSize((Component)this.errorLabel, 16.0f);
            WidgetUtils.setFontSize((Component)this.capsLockLabel, 16.0f);

            this.capsLockLabel.setForeground(Color.WHITE);
            this.errorLabel.setForeground(Color.WHITE);

            // Each holder panel gets its label's preferred size, so its space stays reserved
            // whether or not the label is visible.
            Dimension preferredSize = this.errorLabel.getPreferredSize();
            this.errorPanel.setPreferredSize(new Dimension(preferredSize));
            this.errorPanel.setOpaque(false);

            preferredSize = this.capsLockLabel.getPreferredSize();
            this.capsLockPanel.setPreferredSize(new Dimension(preferredSize));
            this.capsLockPanel.setOpaque(false);

            this.errorLabel.setVisible(false);
            this.passwordField.addDocumentListener3(this);
            this.passwordField.addActionListener(this);
            // Mask 8 is AWTEvent.KEY_EVENT_MASK, so every key event in the application reaches
            // eventDispatched and refreshes the caps-lock warning. attemptUnlock removes this
            // listener on success.
            Toolkit.getDefaultToolkit().addAWTEventListener((AWTEventListener)this, 8L);
            this.passwordField.addFocusListener(this);
            // Sets the caps-lock warning's starting visibility before any key is pressed.
            this.updateCapsLock();
        }
        catch (Throwable ex) {
            DiagnosticLog.logException(ex);
        }
    }

    private void buildLayout() {
        this.setLayout(new BorderLayout(0, 0));
        this.passwordField.setPlaceholder("Password");
        this.add(this.passwordField, "Center");
        this.add(this.unlockButton, "East");
        this.unlockButton.setActionCommand("Unlock");
        this.capsLockLabel.setText("Caps Lock is ON");
        this.add(this.capsLockPanel, "North");
        this.capsLockPanel.add(this.capsLockLabel);
        this.errorLabel.setText("Incorrect password.");
        this.add(this.errorPanel, "South");
        this.errorPanel.add(this.errorLabel);
    }

    private final PlaceholderPasswordField passwordField = new PlaceholderPasswordField(true);
    private final ScreenButton unlockButton = new ScreenButton();
    private final BasePanel capsLockPanel = new BasePanel();
    private final ReusableLabel capsLockLabel = new ReusableLabel();
    private final BasePanel errorPanel = new BasePanel();
    private final ReusableLabel errorLabel = new ReusableLabel();

    /**
     * Key code 20 is KeyEvent.VK_CAPS_LOCK; validate re-lays out the panel after the label is
     * shown or hidden.
     */
    private void updateCapsLock() {
        boolean capsLockOn = Toolkit.getDefaultToolkit().getLockingKeyState(20);
        this.capsLockLabel.setVisible(capsLockOn);
        this.validate();
    }

    /**
     * Only "Unlock", the unlock button's action command, is handled; any other command is logged.
     */
    @Override
    public void onText(String actionCommand) {
        if (actionCommand.equals("Unlock")) {
            this.attemptUnlock();
        } else {
            DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand);
        }
    }

    /**
     * Unlocking is refused while the main window is shutting down.
     */
    private void attemptUnlock() {
        if (MainWindow.isShuttingDown()) {
            Messages.showMessage("You cannot log back in while shutting down.");
            return;
        }
        if (!PasswordChanger.checkPassword(this.passwordField.getPassword())) {
            ++this.failedAttempts;
            // From the third failure on, the calling thread sleeps for one second per failure so
            // far: 3 s on the third failure, 4 s on the fourth, and so on.
            if (this.failedAttempts > 2) {
                ThreadUtils.sleep((long)(this.failedAttempts * 1000));
            }
            this.errorLabel.setVisible(true);
            this.validate();
            // Each failure and each success is recorded with LocalLoginAudit.obtain, false for
            // failure and true for success.
            LocalLoginAudit.obtain(false);
        } else {
            MainWindow mainWindow = MainWindow.getInstance();
            // The panel came up through WidgetUtils.showOverlayPanel, so it goes the same way.
            WidgetUtils.hidePanel(this);
            mainWindow.hideBusyOverlay();
            WidgetUtils.clearMouseListeners(this);
            // Detaches the application-wide key listener added in the constructor once the screen
            // is unlocked.
            Toolkit.getDefaultToolkit().removeAWTEventListener((AWTEventListener)this);
            LocalLoginAudit.showLastSuccessDialog(LocalLoginAudit.obtain(true));
        }
    }

    @Override
    public void eventDispatched(AWTEvent event) {
        this.updateCapsLock();
    }

    /**
     * All three document callbacks hide the error as soon as the password text changes.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        this.hideError();
    }

    /**
     * Re-layout happens only when the error was actually visible.
     */
    private void hideError() {
        if (this.errorLabel.isVisible()) {
            this.errorLabel.setVisible(false);
            this.validate();
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        this.hideError();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        this.hideError();
    }

    /**
     * Focus can come back after caps lock changed elsewhere, so the warning is refreshed.
     */
    @Override
    public void focusGained(FocusEvent e) {
        this.updateCapsLock();
    }

    @Override
    public void focusLost(FocusEvent e) {
    }

    /**
     * Enter in the password field fires this; events from any other source are ignored here.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.passwordField) {
            this.attemptUnlock();
        }
    }
}
