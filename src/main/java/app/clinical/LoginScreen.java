/*
 * Login form with username, password and optional smart-card PIN fields that also serves as the
 * progress listener during sign-in. The constructor lays out the widgets and registers an
 * application-wide key listener so that the caps-lock warning follows every key event; onActivated
 * hooks the password field's Enter, and unInit removes both listeners. A login starts from the
 * "Login" text command or from Enter in the password field, and attemptLogin hands the credentials
 * to Authenticator. Progress callbacks store their value and queue refreshProgress with
 * invokeLater, so the label changes on the event dispatch thread. Failures reported through
 * recordFailedLogin can start a lockout timer that disables the login button until the timer
 * fires.
 */
package app.clinical;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;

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
import app.windows.util.AppPaths;

/**
 * ActionListener serves both the password field's Enter and the lockout timer; actionPerformed
 * tells them apart by the event source.
 */
public class LoginScreen extends BaseFrame implements AWTEventListener, ActionListener,
    ProgressListener, ProtocolConstants3 {
  private String username = null;
  private String unitId = null;
  private StatusPanel progressBar = new StatusPanel();
  /**
   * A value of -1 means not yet reported; refreshProgress shows the first-time setup text until
   * both work values are set.
   */
  private long totalWork = -1;
  private long remainingWork = -1;
  private String displayText = "";
  /**
   * refreshProgress rewrites the message only when the computed percentage differs from this
   * value.
   */
  private int lastPercent = 0;
  /**
   * A value of -1 means unknown; progressPrefix leaves out the step text while either milestone
   * value is -1.
   */
  private int totalMilestones = -1;
  private int currentMilestone = -1;
  /**
   * Non-null and running only while login is locked out; actionPerformed stops it and sets it to
   * null when it fires.
   */
  private Timer lockoutTimer = null;
  /**
   * Nothing in this class resets the count, so after the sixth failure every further failure locks
   * the user out again, each time for one second longer.
   */
  private int failedAttempts = 0;

  public LoginScreen() {
    // Any failure during setup is logged rather than thrown, so a screen is still constructed,
    // possibly only partly built.
    try {
      buildComponents();
      // Sets the caps-lock warning before the first key event arrives.
      updateCapsLockState();
      // Receives key events from the whole application, not only from this panel; unInit removes
      // the listener.
      Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
      WidgetUtils.setFontSize(optionalLabel, 14f);
      WidgetUtils.setFontSize(environmentLabel, 32f);
    } catch (Throwable t) {
      DiagnosticLog.logException(t);
    }
  }

  /**
   * Each field row is a BorderLayout whose side panels are fixed at fieldSize (100 px wide), so
   * the centred field is inset equally on both sides. The password row's right panel holds the
   * caps-lock warning, and the PIN row's right panel holds the Optional hint.
   */
  public void buildComponents() {
    bodyLayout.setVerticalAlignment(SwingUtilities.TOP);
    bodyLayout.setHorizontalGap(50);
    bodyLayout.setVerticalGap(10);

    environmentLabel.setText("OFFICE: CALIBAN");
    environmentLabel.setHorizontalAlignment(SwingUtilities.CENTER);
    environmentLabel.setForeground(new Color(0x1e5494));
    headerPanel.setPreferredSize(new Dimension(1, 100));

    usernameField.setSourceProperty("Username");
    usernameField.setSavedText("Username");
    usernameField.setPreferredSize(new Dimension(1, 50));

    passwordField.setPlaceholder("Password");
    passwordField.setPreferredSize(new Dimension(1, 50));

    loginButton.setText("Login");
    loginButton.setPreferredSize(new Dimension(1, 50));

    capsLockLabel.setText("Caps Lock is ON");
    capsLockIcon.setIcon(IconFactory.plainIcon("res\\windows\\misc\\", "Error.png"));

    // Fillers for alignment
    usernameRow.setLayout(new BorderLayout());
    usernameRow.add(usernameField, BorderLayout.CENTER);
    usernameRow.add(usernameRight, BorderLayout.EAST);
    usernameRow.add(usernameLeft, BorderLayout.WEST);
    usernameRight.setPreferredSize(fieldSize);
    usernameLeft.setPreferredSize(fieldSize);

    passwordRow.setLayout(new BorderLayout());
    passwordRow.add(passwordField, BorderLayout.CENTER);
    passwordRow.add(passwordRight, BorderLayout.EAST);
    passwordRow.add(passwordLeft, BorderLayout.WEST);

    passwordRight.setLayout(new BorderLayout());
    passwordRight.add(capsLockIcon, BorderLayout.CENTER);
    passwordRight.add(capsLockLabel, BorderLayout.SOUTH);
    capsLockIcon.setHorizontalAlignment(SwingUtilities.CENTER);
    capsLockLabel.setHorizontalAlignment(SwingUtilities.CENTER);

    passwordRight.setPreferredSize(fieldSize);
    passwordLeft.setPreferredSize(fieldSize);

    loginRow.setLayout(new BorderLayout());
    loginRow.add(loginButton, BorderLayout.CENTER);
    loginRow.add(loginRight, BorderLayout.EAST);
    loginRow.add(loginLeft, BorderLayout.WEST);
    loginRight.setPreferredSize(fieldSize);
    loginLeft.setPreferredSize(fieldSize);

    pinRow.setLayout(new BorderLayout(0, 0));
    pinField.setPlaceholder("Smart card PIN");
    pinRow.add(pinField, BorderLayout.CENTER);
    pinRow.add(pinRight, BorderLayout.EAST);
    pinRow.add(pinLeft, BorderLayout.WEST);
    pinField.setPreferredSize(new Dimension(1, 50));
    pinRight.setPreferredSize(fieldSize);
    pinRight.setLayout(new BorderLayout(0, 0));
    optionalLabel.setHorizontalAlignment(SwingUtilities.CENTER);
    optionalLabel.setText("Optional");
    optionalLabel.setForeground(WidgetUtils.HINT_TEXT_COLOR);
    pinRight.add(optionalLabel);
    pinLeft.setPreferredSize(fieldSize);

    disclaimerLabel
        .setText("Access to this computer/Solution and any information it contains is limited to authorised users only. Legal action can be taken against unauthorised use of, or unauthorised access to, this computer/Solution and/or any information it contains, including pursuant to the Computer Misuse Act 1990. If you are an authorised user, by proceeding to access and use this computer/Solution and/or the information it contains, you are accepting any terms of use, notices and policies which are contained or referenced within it or which have otherwise been drawn to your attention as an authorised user.");
    disclaimerLabel.setBorder(new EmptyBorder(0, 5, 5, 5));
    disclaimerLabel.setFocusable(false);

    setLayout(new BorderLayout());
    add(contentPanel, BorderLayout.CENTER);
    contentPanel.setLayout(bodyLayout);
    contentPanel.add(environmentLabel);
    contentPanel.add(headerPanel);
    contentPanel.add(usernameRow);
    contentPanel.add(passwordRow);

    contentPanel.add(pinRow);
    contentPanel.add(loginRow);

    add(disclaimerLabel, BorderLayout.SOUTH);
  }

  private final ReusableLabel environmentLabel = new ReusableLabel();
  private final ShapePanel headerPanel = new ShapePanel();
  private final ColumnWrapLayout bodyLayout = new ColumnWrapLayout();
  private final PlaceholderPasswordField passwordField = new PlaceholderPasswordField(true);
  private final ScreenButton loginButton = new ScreenButton();
  private final DataTextField usernameField = new DataTextField(true);
  private final BasePanel passwordRow = new BasePanel();
  private final BasePanel usernameRow = new BasePanel();
  private final BasePanel loginRow = new BasePanel();
  private final ReusableLabel capsLockLabel = new ReusableLabel();
  private final BasePanel usernameRight = new BasePanel();
  private final BasePanel usernameLeft = new BasePanel();
  private final BasePanel passwordRight = new BasePanel();
  private final BasePanel passwordLeft = new BasePanel();
  private final BasePanel loginRight = new BasePanel();
  private final BasePanel loginLeft = new BasePanel();
  private final BasePanel pinRight = new BasePanel();
  private final BasePanel pinLeft = new BasePanel();
  private final Dimension fieldSize = new Dimension(100, 1);
  private final ReusableLabel capsLockIcon = new ReusableLabel();
  private final BasePanel pinRow = new BasePanel();
  private final PlaceholderPasswordField pinField = new PlaceholderPasswordField(true);
  private final ReusableLabel optionalLabel = new ReusableLabel();
  private final ReadOnlyTextArea disclaimerLabel = new ReadOnlyTextArea();
  private final BasePanel contentPanel = new BasePanel();

  @Override
  public void onActivated() {
    // Enter in the password field reaches actionPerformed, which attempts the login.
    passwordField.addActionListener(this);
    updateCapsLockState();
    updateEnvironmentLabel();
    releaseAll();
    Log.debug("Using new login screen but PxAuthenticationUtil is not fully implemented for Clinicians on Windows. CR: 761488");
  }

  @Override
  public void unInit() {
    Toolkit.getDefaultToolkit().removeAWTEventListener(this);
    passwordField.removeActionListener(this);
    super.unInit();
  }

  @Override
  public void onText(String actionCommand) {
    // Any command other than Login is only logged.
    if (actionCommand.equals("Login")) {
      attemptLogin();
    } else {
      DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand);
    }
  }

  private void attemptLogin() {
    // While the lockout is running, no credentials are read or sent; the user only sees the
    // lockout message.
    if (lockoutTimer != null && lockoutTimer.isRunning()) {
      DiagnosticLog.logWithHeader("Not checking password due to lockout - " + lockoutTimer.getDelay() + "ms delay.");
      WidgetUtils.showMessage("Too many invalid login attempts. Please wait then try again.");
    } else {
      char[] password = null;
      char[] pin = null;
      try {
        // Both secrets are read as char arrays so that the finally block can overwrite them after
        // the credential has been built and sent.
        password = passwordField.getPassword();
        pin = pinField.getPassword();
        // persistUsername and the credential use the username given through setUsername;
        // usernameField is not read here.
        persistUsername();
        LogonHandler pxsHandler = (LogonHandler) Authenticator.getSmartCardService();
        // The smart card service is given this screen before logIn is called.
        pxsHandler.setLogonPanel(this);
        Authenticator.logIn(SecureCredential.create(username, password, pin));
      } finally {
        // Because this is in finally, the characters are wiped whether logIn returns or throws.
        Arrays.fill(password, '\0');
        Arrays.fill(pin, '\0');
      }
    }
  }

  @Override
  public void eventDispatched(AWTEvent aWTEvent) {
    // The locking-key state is polled rather than delivered as its own event, so every key event
    // refreshes the caps-lock warning.
    updateCapsLockState();
  }

  private void updateCapsLockState() {
    if (Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK)) {
      capsLockLabel.setVisible(true);
      capsLockIcon.setVisible(true);
    } else {
      capsLockLabel.setVisible(false);
      capsLockIcon.setVisible(false);
    }
    // validate lays the panel out again after the warning's visibility changes.
    validate();
  }

  private void updateEnvironmentLabel() {
    // Only these three environments show a label; any other environment hides it. This replaces
    // the text set in buildComponents each time the screen is activated.
    if (Session2.isEnvironment("caliban")) {
      environmentLabel.setVisible(true);
      environmentLabel.setText("OFFICE: CALIBAN");
    } else if (Session2.isEnvironment("demo")) {
      environmentLabel.setVisible(true);
      environmentLabel.setText("DEMO ENVIRONMENT");
    } else if (Session2.isEnvironment("local")) {
      environmentLabel.setVisible(true);
      environmentLabel.setText("OFFICE: LOCAL ENVIRONMENT");
    } else {
      environmentLabel.setVisible(false);
    }
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String pUsername) {
    username = pUsername;
  }

  public String getUnitId() {
    return unitId;
  }

  public void setUnitId(String pUnitId) {
    unitId = pUnitId;
  }

  @Override
  public boolean isBusy() {
    return false;
  }

  /**
   * No actions, so the login screen shows none of BaseFrame's default Back, Home and Utility
   * actions.
   */
  @Override
  public DataList getActions() {
    return null;
  }

  @Override
  public void start() {
  }

  @Override
  public void complete() {
  }

  @Override
  public void setTotalWork(long total) {
    // The field is stored before the task is queued, so the task reads the latest value even if
    // several updates arrive before it runs.
    totalWork = total;
    SwingUtilities.invokeLater(new TotalWorkUpdater(this));
  }

  @Override
  public void setRemainingWork(long remaining) {
    remainingWork = remaining;
    SwingUtilities.invokeLater(new RemainingWorkUpdater(this));
  }

  @Override
  public void setDisplayText(String text) {
    displayText = text;
    SwingUtilities.invokeLater(new DisplayTextUpdater(this));
  }

  @Override
  public void cancel() {
    DiagnosticLog.logErrorMessage("activityFailed not implemented for PxSLogin");
  }

  /**
   * Failures 1 to 5 only show the incorrect-password message. The sixth creates a 6000 ms lockout,
   * the seventh a 7000 ms lockout, and so on.
   */
  public void recordFailedLogin() {
    String message = "Incorrect username or password.";
    failedAttempts++;
    if (failedAttempts > 5) {
      // The timer calls back into actionPerformed, which stops it at its first firing, so it acts
      // once.
      lockoutTimer = new Timer(failedAttempts * 1000, this); // 6 seconds first
      lockoutTimer.start();
      // Disabling the button does not block Enter in the password field; that path is stopped by
      // the timer check in attemptLogin.
      loginButton.setEnabled(false);
      DiagnosticLog.logWithHeader("Locking out password entry (" + failedAttempts + " incorrect attempts, locked out for " +
          lockoutTimer.getDelay() + "ms).");
      message = "Too many invalid login attempts. Please wait then try again.";
    }
    WidgetUtils.showMessage(message);
  }

  public void showAccountInfo() {
    ForgottenPasswordDialog forgottenPasswordDialog = new ForgottenPasswordDialog();
    forgottenPasswordDialog.setUsername(username);
    WidgetUtils.showPanelTitled(forgottenPasswordDialog, "");
  }

  /**
   * For example, a total of 200 with 50 remaining gives (1 - 0.25) * 100 = 75, shown as prefix +
   * text + " 75%". A new display text with an unchanged percentage is not shown until the
   * percentage changes.
   */
  final void refreshProgress() {
    if (remainingWork == -1 || totalWork == -1) {
      progressBar.setMessage("First time setup. " + displayText);
    } else {
      // The cast truncates, so 66.7 becomes 66.
      int percent = (int) ((1.0 - (double) remainingWork / totalWork) * 100);
      if (lastPercent != percent) {
        lastPercent = percent;
        progressBar.setMessage(progressPrefix() + displayText + " " + percent + "%");
        updateProgressColor(percent);
      }
    }
  }

  private void updateProgressColor(int percent) {
    float fraction = (currentMilestone - 1 + ((float) percent / 100)) / (totalMilestones * 255f);
    Color color = new Color(0x1e * fraction, 0x54 * fraction, 0x94 * fraction);
    progressBar.setBackground(color);
  }

  private String progressPrefix() {
    if (currentMilestone == -1 || totalMilestones == -1) {
      return "";
    } else {
      // For example, milestone 2 of 4 gives "Step 2 of 4: ".
      return "Step " + currentMilestone + " of " + totalMilestones + ": ";
    }
  }

  @Override
  public String getTitle() {
    return "Login";
  }

  @Override
  public void setTotalMilestones(int milestones) {
    totalMilestones = milestones;
  }

  @Override
  public void setCurrentMilestone(int milestone) {
    currentMilestone = milestone;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == lockoutTimer) {
      DiagnosticLog.logWithHeader("Unblocking password entry.");
      // Stopping the timer and setting it to null lets attemptLogin proceed, because attemptLogin
      // checks for a non-null running timer.
      lockoutTimer.stop();
      lockoutTimer = null;
      loginButton.setEnabled(true);
    } else if (source == passwordField) {
      attemptLogin();
    }
  }

  /**
   * If a file named from the store constant plus the username's SHA-1 hex exists in the app
   * directory, its path becomes the session's auth token. Otherwise the session is unchanged.
   */
  private void persistUsername() {
    FileAccess ipxFileStore = FileUtils2.getFileStore();
    final String key = StoreConstants.LOCAL_DATABASE_DELETED + SaltedHashUtil.sha1Hex(username);
    final String tokenPath = ipxFileStore.joinPath(new String[]{AppPaths.appDir, key});
    if (ipxFileStore.exists2(tokenPath)) {
      Session2.setAuthToken(tokenPath);
    }
  }
}
