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
import java.awt.event.KeyEvent;
import java.net.InetAddress;
import java.util.Arrays;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataTextField;
import app.ui.windows.screen.widget.PlaceholderPasswordField;
import app.ui.windows.screen.widget.ReadOnlyTextArea;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.ShapePanel;
import app.ui.windows.screen.widget.StatusPanel;
import app.ui.windows.screen.widget.WidgetUtils;
import app.windows.util.SoftwareUpdateHandler;

public class LoginPanel extends BaseFrame implements AWTEventListener, ActionListener, ProgressListener, PasswordCheckListener {
    private String username = null;
    private String unitId = null;
    private StatusPanel progressBar = new StatusPanel();
    private long totalWork = -1;
    private long remainingWork = -1;
    private String displayText = "";
    private int percentComplete = 0;
    private int totalMilestones = -1;
    private int currentMilestone = -1;

    public LoginPanel() {
        try {
            buildLayout();
            updateCapsLockWarning();
            Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
            WidgetUtils.setFontSize((Component) optionalLabel, 14f);
            WidgetUtils.setFontSize((Component) officeLabel, 32f);
            WidgetUtils.setFontSize((Component) devModeText, 16f);
        } catch (Throwable exception) {
            DiagnosticLog.logException(exception);
        }
    }

    @Override
    public String getTitle() { return "Login"; }

    @Override
    public void onActivated() {
        detectCoderHost();
        passwordField.addActionListener(this);
        updateCapsLockWarning();
        updateEnvironmentLabel();
        finishActivation();
    }

    @Override
    public void handleAction(String actionCommand) {
        if (actionCommand.equals("Login")) {
            if (validateInput()) {
                attemptLogin();
            }
        } else {
            DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand);
        }
    }

    @Override
    public DataList getActions() {
        DataList actions = new DataList();
        actions.add(new TroubleShootingAction());
        if (Session2.isDevEnvironment() || Session2.isCoderModeEnabled()) {
            actions.add(new ToggleConsoleAction(this));
        }
        return actions;
    }

    public void buildLayout() {
        layout.setVerticalAlignment(1);
        layout.setHorizontalGap(50);
        layout.setVerticalGap(10);

        officeLabel.setText("OFFICE: CALIBAN");
        officeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        officeLabel.setForeground(new Color(30, 84, 148));

        logoPanel.setPreferredSize(new Dimension(1, 100));
        usernameField.setSourceProperty("Username");
        usernameField.setSavedText("Username");
        usernameField.setPreferredSize(new Dimension(1, 50));

        passwordField.setPlaceholder("Password");
        passwordField.setPreferredSize(new Dimension(1, 50));
        loginButton.setText("Login");
        loginButton.setPreferredSize(new Dimension(1, 50));

        capsLockLabel.setText("Caps Lock is ON");
        errorIconLabel.setIcon(IconFactory.plainIcon("res\\windows\\misc\\", "Error.png"));

        usernameRow.setLayout(new BorderLayout());
        usernameRow.add(usernameField, BorderLayout.CENTER);
        usernameRow.add(usernameRightPanel, BorderLayout.EAST);
        usernameRow.add(usernameLeftPanel, BorderLayout.WEST);

        usernameRightPanel.setPreferredSize(spacerSize);
        usernameLeftPanel.setPreferredSize(spacerSize);

        passwordRow.setLayout(new BorderLayout());
        passwordRow.add(passwordField, BorderLayout.CENTER);
        passwordRow.add(passwordRightPanel, BorderLayout.EAST);
        passwordRow.add(passwordLeftPanel, BorderLayout.WEST);

        passwordRightPanel.setLayout(new BorderLayout());
        passwordRightPanel.add(errorIconLabel, BorderLayout.CENTER);
        passwordRightPanel.add(capsLockLabel, BorderLayout.SOUTH);

        errorIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        capsLockLabel.setHorizontalAlignment(SwingConstants.CENTER);
        passwordRightPanel.setPreferredSize(spacerSize);
        passwordLeftPanel.setPreferredSize(spacerSize);

        loginRow.setLayout(new BorderLayout());
        loginRow.add(loginButton, BorderLayout.CENTER);
        loginRow.add(loginRightPanel, BorderLayout.EAST);
        loginRow.add(loginLeftPanel, BorderLayout.WEST);

        loginRightPanel.setPreferredSize(spacerSize);
        loginRightPanel.setLayout(new BorderLayout(0, 0));

        loginLeftPanel.setPreferredSize(spacerSize);

        smartCardRow.setLayout(new BorderLayout(0, 0));

        smartCardPinField.setPlaceholder("Smart card PIN");
        smartCardRow.add(smartCardPinField, BorderLayout.CENTER);
        smartCardRow.add(smartCardRightPanel, BorderLayout.EAST);
        smartCardRow.add(smartCardLeftPanel, BorderLayout.WEST);

        smartCardPinField.setPreferredSize(new Dimension(1, 50));

        smartCardRightPanel.setPreferredSize(spacerSize);
        smartCardRightPanel.setLayout(new BorderLayout(0, 0));

        optionalLabel.setHorizontalAlignment(SwingConstants.CENTER);
        optionalLabel.setText("Optional");
        optionalLabel.setForeground(WidgetUtils.HINT_TEXT_COLOR);

        smartCardRightPanel.add(optionalLabel);

        smartCardLeftPanel.setPreferredSize(spacerSize);

        footerText.setText("Access to this computer/Solution and any information it contains is limited to authorised users only. Legal action can be taken against unauthorised use of, or unauthorised access to, this computer/Solution and/or any information it contains, including pursuant to the Computer Misuse Act 1990. If you are an authorised user, by proceeding to access and use this computer/Solution and/or the information it contains, you are accepting any terms of use, notices and policies which are contained or referenced within it or which have otherwise been drawn to your attention as an authorised user.");
        footerText.setBorder(new EmptyBorder(0, 5, 5, 5));
        footerText.setFocusable(false);

        devModeText.setText("This client is in DEV mode so has not done a download. Ensure you have started it in non-DEV mode first to make sure it has the latest version of Mobile Working.");
        devModeText.setFocusable(false);

        bannerPanel.setLayout(new BorderLayout(0, 0));

        setLayout(new BorderLayout());
        add(contentPanel, BorderLayout.CENTER);

        contentPanel.setLayout(layout);
        contentPanel.add(officeLabel);
        contentPanel.add(logoPanel);
        contentPanel.add(usernameRow);
        contentPanel.add(passwordRow);
        contentPanel.add(bannerPanel);
        bannerPanel.add(banner, BorderLayout.CENTER);

        bannerRightPanel.setPreferredSize(new Dimension(100, 1));
        bannerPanel.add(bannerRightPanel, BorderLayout.EAST);

        bannerLeftPanel.setPreferredSize(new Dimension(100, 1));
        bannerPanel.add(bannerLeftPanel, BorderLayout.WEST);

        contentPanel.add(smartCardRow);
        contentPanel.add(loginRow);
        contentPanel.add(devModeText);
        add(footerText, BorderLayout.SOUTH);
    }

    // ==========================================
    //  PRIVATE STATE
    // ==========================================

    private final ReusableLabel officeLabel = new ReusableLabel();
    private final ShapePanel logoPanel = new ShapePanel();
    private final ColumnWrapLayout layout = new ColumnWrapLayout();
    private final PlaceholderPasswordField passwordField = new PlaceholderPasswordField(true);
    private final ScreenButton loginButton = new ScreenButton();
    private final DataTextField usernameField = new DataTextField(true);
    private final BasePanel passwordRow = new BasePanel();
    private final BasePanel usernameRow = new BasePanel();
    private final BasePanel loginRow = new BasePanel();
    private final ReusableLabel capsLockLabel = new ReusableLabel();
    private final BasePanel usernameRightPanel = new BasePanel();
    private final BasePanel usernameLeftPanel = new BasePanel();
    private final BasePanel passwordRightPanel = new BasePanel();
    private final BasePanel passwordLeftPanel = new BasePanel();
    private final BasePanel loginRightPanel = new BasePanel();
    private final BasePanel loginLeftPanel = new BasePanel();
    private final BasePanel smartCardRightPanel = new BasePanel();
    private final BasePanel smartCardLeftPanel = new BasePanel();
    private final Dimension spacerSize = new Dimension(100, 1);
    private final ReusableLabel errorIconLabel = new ReusableLabel();
    private final BasePanel smartCardRow = new BasePanel();
    private final PlaceholderPasswordField smartCardPinField = new PlaceholderPasswordField(true);
    private final ReusableLabel optionalLabel = new ReusableLabel();
    private final ReadOnlyTextArea footerText = new ReadOnlyTextArea();
    private final ReadOnlyTextArea devModeText = new ReadOnlyTextArea();
    private final BasePanel contentPanel = new BasePanel();
    private final BasePanel bannerPanel = new BasePanel();
    private final SmartCardVersionPanel banner = new SmartCardVersionPanel();
    private final BasePanel bannerLeftPanel = new BasePanel();
    private final BasePanel bannerRightPanel = new BasePanel();

    private void detectCoderHost() {
        try {
            InetAddress localHost = InetAddress.getLocalHost();
            String hostName = localHost.getHostName().toLowerCase();

            if (!Session2.isCoderModeEnabled()) {
                return;
            }

            if (hostName.startsWith("co-") && !hostName.startsWith("co-coder")) {
                Session2.setCoderModeAndLog(true);
                LogonManager.initialised = true;
            }
        } catch (Throwable exception) {
            DiagnosticLog.logException(exception);
        }
    }

    @Override
    public void unInit() {
        Toolkit.getDefaultToolkit().removeAWTEventListener(this);
        passwordField.removeActionListener(this);
        super.unInit();
    }

    private boolean validateInput() {
        if (StringUtils.isBlank(username)) {
            WidgetUtils.showMessage("You must enter a username.");
            return false;
        }

        char[] password = passwordField.getPassword();
        try {
            if (password.length == 0) {
                WidgetUtils.showMessage("You must enter a password.");
                return false;
            }
        } finally {
            Arrays.fill(password, '\u0000');
        }

        char[] pin = smartCardPinField.getPassword();
        try {
            if (!PasswordChanger.checkSmartCard(pin)) {
                return false;
            }
        } finally {
            Arrays.fill(pin, '\u0000');
        }

        LogonManager.updateLoginMode(username);
        return true;
    }

    public static void checkJavaVersion() {
        try {
            String error = MiscUtils.getNewRuntimeFolderName();
            int backOffSeconds = ClientProperties.getInt(ConfigKey.MOBILE_WORKING_JAVA_VERSION_WARNING_TIMEOUT_SEC);
            String message = ClientProperties.getString(ConfigKey.MOBILE_WORKING_JAVE_VERSION_WARNING_MESSAGE).replace("\\n", "\n");
            String url = ClientProperties.getString(ConfigKey.MOBILE_WORKING_JAVE_VERSION_INSTALL_URL);
            if (error == null || !error.isEmpty() || backOffSeconds == -1 || url.isEmpty() || message.isEmpty()) {
                return;
            }

            // -2: shut down after the warning, with a 5 second timeout
            boolean shutdownOnCancel = false;
            if (backOffSeconds == -2) {
                shutdownOnCancel = true;
                backOffSeconds = 5;
            }

            String option1 = "Open installer website";
            String option2 = "Continue";
            String optionsToken = option1 + ";#~" + backOffSeconds + "~" + option2;
            BigErrorIconSpec iconSpec = new BigErrorIconSpec();
            String messageToken = RichText.fromText(message).getToken();
            String selectedOption = QuestionDialog.askAndWait(messageToken, optionsToken, iconSpec);

            if (selectedOption.equals(option1)) {
                ProcessBuilder pb = new ProcessBuilder(DataList.of(new String[]{"cmd", "/c", "start", url}));
                pb.start();
                checkJavaVersion();
            }
            if (shutdownOnCancel) {
                MainWindow.getInstance().requestShutdown();
            }
        } catch (Throwable exception) {
            Log.debug("Error displaying preferred java warning");
            Log.error(exception);
        }
    }

    private void attemptLogin() {
        checkJavaVersion();
        if (lockoutTimer != null && lockoutTimer.isRunning()) {
            DiagnosticLog.logWithHeader("Not checking password due to lockout - " + lockoutTimer.getDelay() + "ms delay.");
            WidgetUtils.showMessage(getLockoutMessage());
            return;
        }

        char[] unzippedPassword = null;
        char[] unzippedPin = null;
        try {
            unzippedPassword = passwordField.getPassword();
            unzippedPin = smartCardPinField.getPassword();

            ((DatabaseFixer) LogonManager.getSessionStore()).setDataStore(this);
            chooseCertificate();
            LogonManager.logOn(username, unzippedPassword, unzippedPin);
        } finally {
            Arrays.fill(unzippedPassword, '\u0000');
            Arrays.fill(unzippedPin, '\u0000');
        }
    }

    public void startLogin(String loginUsername, char[] zippedPassword, char[] zippedPin) {
        ActivityListener loginTask = createLoginTask(loginUsername, zippedPassword, zippedPin);
        MainWindow.showWaitDialog(loginButton, loginTask);
    }

    private static ActivityListener createLoginTask(String loginUsername, char[] zippedPassword, char[] zippedPin) {
        char[] unzippedPassword = Arrays.copyOf(zippedPassword, zippedPassword.length);
        char[] unzippedPin = Arrays.copyOf(zippedPin, zippedPin.length);
        return new LoginTask(loginUsername, unzippedPassword, unzippedPin);
    }

    public void showUnitIdDialog() {
        ForgottenPasswordDialog forgottenPasswordDialog = new ForgottenPasswordDialog();
        forgottenPasswordDialog.setUsername(username);
        WidgetUtils.showPanelTitled(forgottenPasswordDialog, "");
    }

    // ==========================================
    //  LOGIN ATTEMPT MANAGEMENT AND LOCKOUT
    // ==========================================

    private int lockoutAttempts = 0;
    private Timer lockoutTimer = null;

    public void onLoginFailed() {
        String message = "Incorrect username or password.";

        lockoutAttempts++;
        if (lockoutAttempts > 5) {
            lockoutTimer = new Timer(lockoutAttempts * 1000, this);
            lockoutTimer.start();

            loginButton.setEnabled(false);
            DiagnosticLog.logWithHeader("Locking out password entry ("+lockoutAttempts+
                    " incorrect attempts, locked out for "+lockoutTimer.getDelay()+"ms).");

            message = getLockoutMessage();
        }

        WidgetUtils.showMessage(message);
    }

    private String getLockoutMessage() {
        return "Too many invalid login attempts. Please wait then try again.";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == lockoutTimer) {
            DiagnosticLog.logWithHeader("Unblocking password entry.");
            lockoutTimer.stop();
            lockoutTimer = null;
            loginButton.setEnabled(true);
        } else if (source == passwordField) {
            if (validateInput()) {
                attemptLogin();
            }
        }
    }

    // ==========================================
    //  ERROR HANDLING
    // ==========================================

    public void onUnexpectedError() {
        String message = "There has been an unexpected error."
                + "<br>If you continue having this issue you have the option of working offline for this session." ;
        String error = "+Try Again;-#Go Offline";
        if (QuestionBox.askWithOptions(message, error).equals("Go Offline")) {
            Session2.setOfflineStatus(3);
        }
    }

    public void showPasswordConflict() {
        ChangePasswordPanel conflictPanel = ChangePasswordPanel.create(
                "Resolve Password",
                "<HTML>Your SystmOne username or password has changed since you last logged on."
                        +"<BR>This normally happens when your password has been changed on SystmOne."
                        +"<BR>You need to resolve the conflict by entering your new password or log in offline.</HTML>",
                this,
                "Resolve password conflict");
        MainWindow.getInstance().openScreen(conflictPanel);
    }

    // ==========================================
    //  ROLE SELECTION NAVIGATION
    // ==========================================

    public static void showRoleSelection(DataList actions) {
        if (Session2.getLinkedItems() != null) {
            if (Session2.isEnvironment("live") || Session2.isEnvironment("local")
                    || Session2.isEnvironment("caliban")) {
                LocalDataProblemScreen scrn = new LocalDataProblemScreen(actions);
                MainWindow.getInstance().openScreen(scrn);
                return;
            } else {
                DiagnosticLog.logWithHeader("Just fixing local database problem as this isn't LIVE");
                DatabaseFixer.fixNonLiveDatabases();
            }
        }

        RoleSelectPanel roleSelectPanel = new RoleSelectPanel(actions);
        MainWindow.getInstance().openScreen(roleSelectPanel);
    }

    // ==========================================
    //  AWT EVENT HANDLING (CAPS LOCK DETECTION)
    // ==========================================

    @Override
    public void eventDispatched(AWTEvent awtEvent) {
        updateCapsLockWarning();
    }

    /**
     * Watches key events for the caps lock warning (unInit stops it) and puts the cursor in the
     * first field still to fill.
     */
    private void finishActivation() {
        Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
        if (StringUtils.isBlank(usernameField.getText())) {
            usernameField.requestFocusInWindow();
        } else {
            passwordField.requestFocusInWindow();
        }
    }

    private void updateCapsLockWarning() {
        if (Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK)) {
            capsLockLabel.setVisible(true);
            errorIconLabel.setVisible(true);
        } else {
            capsLockLabel.setVisible(false);
            errorIconLabel.setVisible(false);
        }
        validate();
    }

    private void updateEnvironmentLabel() {
        if (Session2.isEnvironment("caliban")) {
            officeLabel.setVisible(true);
            officeLabel.setText("OFFICE: CALIBAN");
        } else if (Session2.isEnvironment("demo")) {
            officeLabel.setVisible(true);
            officeLabel.setText("DEMO ENVIRONMENT");
        } else if (Session2.isEnvironment("local")) {
            officeLabel.setVisible(true);
            officeLabel.setText("OFFICE: LOCAL ENVIRONMENT");
        } else {
            officeLabel.setVisible(false);
        }

        if (Session2.isCoderModeEnabled()) {
            devModeText.setVisible(true);
        } else {
            devModeText.setVisible(false);
        }
    }

    @Override
    public void onResult(AuthenticateUserReplyHandler aurh) {
        char[] key = Session2.getDeviceIdForEncryption().toCharArray();
        EntityDatabase.getInstance().openDatabase("reference\\", key, 1);
        EntityDatabase.getInstance().openDatabase("device\\", key, 3);
        LogonManager.finishLogOn();
    }

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getUnitId() { return unitId; }
    public void setUnitId(String unitId) { this.unitId = unitId; }
    @Override
    public boolean isBusy() { return false; }

    @Override
    public void complete() { }

    @Override
    public void start() { }

    @Override
    public void cancel() {
        DiagnosticLog.logErrorMessage("activityFailed not implemented for PxSLogin");
    }

    @Override
    public void setTotalWork(long totalWork) {
        this.totalWork = totalWork;
        SwingUtilities.invokeLater(new ReloadTaskOne(this));
    }

    @Override
    public void setRemainingWork(long remainingWork) {
        this.remainingWork = remainingWork;
        SwingUtilities.invokeLater(new ReloadTaskTwo(this));
    }

    @Override
    public void setDisplayText(String displayText) {
        this.displayText = displayText;
        SwingUtilities.invokeLater(new ReloadTaskThree(this));
    }

    final void updateProgress() {
        if (remainingWork == -1 || totalWork == -1) {
            progressBar.setMessage("First time setup. "+displayText);
        } else {
            long totalWork_local = totalWork;
            long remainingWork_local = remainingWork;
            int progressPercent = (int) (100.0 * (1.0 - (double) remainingWork_local / totalWork_local));

            if (percentComplete != progressPercent) {
                percentComplete = progressPercent;
                progressBar.setMessage(getStepPrefix()+displayText+" "+progressPercent+"%");
                updateProgressColor(progressPercent);
            }
        }
    }

    private void updateProgressColor(int progressPercent) {
        if (currentMilestone < 1 || totalMilestones < 1) {
            return;
        }
        float toneFactor = ((currentMilestone - 1 + progressPercent / 100f) / (totalMilestones * 255f));
        Color color = new Color(toneFactor * 30, toneFactor * 84, toneFactor * 148);
        progressBar.setBackground(color);
    }

    private String getStepPrefix() {
        if (currentMilestone != -1 && totalMilestones != -1) {
            return "Step " + currentMilestone + " of " + totalMilestones + ": ";
        }
        return "";
    }

    @Override
    public void setTotalMilestones(int totalMilestones) {
        this.totalMilestones = totalMilestones;
    }

    @Override
    public void setCurrentMilestone(int currentMilestone) {
        this.currentMilestone = currentMilestone;
    }

    private void chooseCertificate() {
        FileAccess fileAccess;
        String sha1Hex;
        String appLocalDb;
        String localDbPath;
        fileAccess = FileUtils2.getFileStore();
        sha1Hex = SaltedHashUtil.sha1Hex(username);
        appLocalDb = DatabaseQueries.LOCAL_DATABASE_DELETED + sha1Hex;
        localDbPath = fileAccess.joinPath(new String[]{SoftwareUpdateHandler.appDir, appLocalDb});
        if (fileAccess.exists2(localDbPath)) {
            Session2.setAuthToken(localDbPath);
        }
    }
}
