/*
 * Utilities screen built from independent sections in one vertically scrolling column: the cached
 * patient name, user details with a change-password button and lockout spinner, the version date
 * read from the jar manifest, per-entity record counts with delete buttons, keyboard mode radio
 * options, and buttons for connection, console, logs and notifications. onActivated fills every
 * section from session state and registers listeners, and unInit removes them. Button clicks come
 * back as text commands in onText, widget changes come back through onSelect, and database results
 * and sync callbacks rebuild the storage rows or the connection button.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.NumberSpinnerWidget;
import app.ui.windows.screen.widget.RadioGroupPanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.TextRadioButton;
import app.ui.windows.screen.widget.VirtualKeyboard;
import app.ui.windows.screen.widget.WidgetUtils;

public class UtilitiesPanel extends BaseFrame implements SyncStateListener, SelectionListener, ResultListener, DeleteCallback {

  private static final String OFF_LABEL = "Off";
  private static final String ON_LABEL = "On";
  private static final String AUTOMATIC_LABEL = "Automatic";
  /**
   * Parses the manifest value as 14 digits: four for the year, then two each for month, day, hour,
   * minute and second.
   */
  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
  /**
   * A relative name, so JarFile resolves it against the process's working directory.
   */
  public static final String JAR_FILE_NAME = "mobileworking.jar";
  private static final String VERSION_DATE_ATTRIBUTE = "JarVersionDate";
  /**
   * Set only by setKeyboardMode and read by saveKeyboardMode. While it is empty, saveKeyboardMode
   * leaves the preference value unchanged.
   */
  private String keyboardMode = "";
  /**
   * The start value 2 equals the spinner minimum set in onActivated, which then overwrites it from
   * Session2.getLockoutTime.
   */
  private Long minsToLockout = new Long(2);

  public UtilitiesPanel() {
    // Any Throwable from building or styling is logged, so the panel is still constructed,
    // possibly half laid out.
    try {
      initLayout();
      styleLabels();
    } catch (Throwable e) {
      DiagnosticLog.logException(e);
    }
  }


  //~m initLayout
  private void initLayout() {
    setLayout(new BorderLayout(0, 0));

    //All of the panels live in our big scrolling content panel
    contentPanel.setLayout(new ColumnWrapLayout(0, 1, 175, 10, true, false));
    contentPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
    // contentPanel is passed to the scroll pane in its field initializer, so only the scroll pane
    // is added to this frame.
    add(contentScrollPane, BorderLayout.CENTER);

    // The order of these adds sets the top-to-bottom order of the sections on screen.
    contentPanel.add(patientNamePanel);
    contentPanel.add(userInfoPanel);
    contentPanel.add(versionPanel);
    storageSection.setBorder(new EmptyBorder(10, 10, 5, 5));
    contentPanel.add(storageSection);
    keyboardSection.setBorder(new EmptyBorder(10, 10, 5, 5));
    contentPanel.add(keyboardSection);
    contentPanel.add(connectionStatusButton);
    contentPanel.add(toggleConsoleButton);
    contentPanel.add(sendLogsButton);
    contentPanel.add(checkNotificationsButton);

    versionPanel.setLayout(new BorderLayout());
    versionPanel.setBorder(new EmptyBorder(10, 10, 5, 5));

    versionPanel.add(versionTitle, BorderLayout.NORTH);
    versionTitle.setHorizontalAlignment(ReusableLabel.CENTER);

    versionPanel.add(versionBody, BorderLayout.CENTER);
    versionBody.setLayout(versionLayout);
    // Two columns put the caption and the value side by side. The value stays empty until
    // refreshVersionDate fills it.
    versionLayout.setColumns(2);

    versionBody.add(versionDateCaption, BorderLayout.NORTH);
    versionBody.add(versionDateValue, BorderLayout.SOUTH);
    versionDateValue.setText("");

    userInfoPanel.setLayout(new BorderLayout());
    userInfoPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 5));

    userInfoPanel.add(userInfoTitle, BorderLayout.NORTH);
    userInfoTitle.setHorizontalAlignment(ReusableLabel.CENTER);

    userInfoPanel.add(userInfoBody, BorderLayout.CENTER);
    userInfoBody.setLayout(new BorderLayout(2, 2));
    userInfoBody.add(userLabelsPanel, BorderLayout.CENTER);
    userLabelsPanel.setLayout(new ColumnWrapLayout());
    userLabelsPanel.add(userNameLabel);
    userLabelsPanel.add(userRoleLabel);
    userLabelsPanel.add(userSiteLabel);

    changePasswordPanel.setLayout(new ColumnWrapLayout(1, 0, 0, true, false));


    // The button text "Change password" is the exact string onText matches to open the password
    // screen.
    changePasswordButton.setPreferredSize(new Dimension(210, 30));
    changePasswordPanel.add(changePasswordButton);
    changePasswordPanel.add(lockoutRow);
    lockoutRow.setLayout(new BaselineFlowLayout());
    lockoutRow.add(minsToLockoutCaption);
    lockoutRow.add(minsToLockoutField);
    minsToLockoutField.setSourceProperty("MinsToLockout");
    minsToLockoutField.setPreferredSize(new Dimension(110, 30));
    userInfoBody.add(changePasswordPanel, BorderLayout.EAST);

    storageSection.setLayout(new BorderLayout());
    storageSection.add(storageTitle, BorderLayout.NORTH);
    storageTitle.setHorizontalAlignment(ReusableLabel.CENTER);
    storageSection.add(storageRowsPanel, BorderLayout.CENTER);
    storageRowsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 5));
    storageRowsPanel.setLayout(new ColumnWrapLayout());

    keyboardSection.setLayout(new BorderLayout());
    keyboardSection.add(keyboardTitle, BorderLayout.NORTH);
    keyboardTitle.setHorizontalAlignment(ReusableLabel.CENTER);
    keyboardSection.add(keyboardBody, BorderLayout.CENTER);
    keyboardBody.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 5));
    keyboardBody.setLayout(new ColumnWrapLayout());
    keyboardBody.add(keyboardControlsPanel, BorderLayout.CENTER);
    keyboardControlsPanel.setLayout(new BorderLayout());
    keyboardControlsPanel.add(keyboardModeCombo, BorderLayout.CENTER);
    keyboardControlsPanel.add(showKeyboardLabel, BorderLayout.WEST);
    keyboardControlsPanel.add(keyboardErrorLabel, BorderLayout.EAST);
    // Stays hidden unless onActivated finds VirtualKeyboard.enabled false.
    keyboardErrorLabel.setVisible(false);
    keyboardModeCombo.setLayout(new FlowLayout());
    keyboardModeCombo.setSourceProperty("KeyboardMode");
    // The option labels are the same constants that saveKeyboardMode and getKeyboardMode compare
    // against.
    keyboardModeCombo.add(keyboardAutomaticOption);
    keyboardModeCombo.add(keyboardOnOption);
    keyboardModeCombo.add(keyboardOffOption);
    keyboardModeCombo.setReadOnly(false);

    sendLogsButton.setText("Send Logs");
    toggleConsoleButton.setText("Toggle Console");

    // Only the text is set here. refreshStorageRows adds this button to the top of
    // storageRowsPanel each time it rebuilds the rows.
    unsavedRecordsButton.setText("Show unsaved patient records");
    patientNamePanel.setLayout(new BorderLayout());
    patientNamePanel.add(patientNameLabel, BorderLayout.CENTER);
    // A placeholder: onActivated either replaces it with the cached name in bold or hides the
    // whole panel.
    patientNameLabel.setText("Unknown Name");
    patientNameLabel.setHorizontalAlignment(ReusableLabel.CENTER);
    checkNotificationsButton.setText("Check for notifications");
  }//~/m initLayout

  /**
   * Declared after initLayout, but these are instance initializers, which run before the
   * constructor body, so initLayout can use every one of them.
   */
  private final BasePanel userInfoPanel                    = new BasePanel();
  private final BasePanel versionPanel                     = new BasePanel();
  private final BasePanel userInfoBody                     = new BasePanel();
  private final BasePanel versionBody                      = new BasePanel();
  private final BasePanel storageRowsPanel                 = new BasePanel();
  private final BasePanel keyboardBody                     = new BasePanel();
  private final BasePanel storageSection                   = new BasePanel();
  private final BasePanel userLabelsPanel                  = new BasePanel();
  private final BasePanel keyboardControlsPanel            = new BasePanel();
  private final BasePanel changePasswordPanel              = new BasePanel();
  private final ScreenButton changePasswordButton          = new ScreenButton("Change password");
  private final NumberSpinnerWidget minsToLockoutField     = new NumberSpinnerWidget();
  private final ReusableLabel userNameLabel                = new ReusableLabel();
  private final ReusableLabel userRoleLabel                = new ReusableLabel();
  private final ReusableLabel userSiteLabel                = new ReusableLabel();
  private final ReusableLabel versionDateCaption           = new ReusableLabel("Version date:");
  private final ReusableLabel userInfoTitle                = new ReusableLabel("User information");
  private final ReusableLabel versionTitle                 = new ReusableLabel("Version information");
  private final ReusableLabel storageTitle                 = new ReusableLabel("Device storage");
  private final ReusableLabel keyboardTitle                = new ReusableLabel("Keyboard settings");
  private final ReusableLabel showKeyboardLabel            = new ReusableLabel("Show virtual keyboard");
  private final ReusableLabel keyboardErrorLabel           = new ReusableLabel("Error: No windows virtual keyboard found");
  private final ScreenButton connectionStatusButton        = new ScreenButton();
  private final ScreenButton sendLogsButton                = new ScreenButton();
  private final ScreenButton toggleConsoleButton           = new ScreenButton();
  private final BasePanel keyboardSection                  = new BasePanel();
  private final RadioGroupPanel keyboardModeCombo          = new RadioGroupPanel();
  private final TextRadioButton keyboardOffOption          = new TextRadioButton(OFF_LABEL);
  private final TextRadioButton keyboardOnOption           = new TextRadioButton(ON_LABEL);
  private final TextRadioButton keyboardAutomaticOption    = new TextRadioButton(AUTOMATIC_LABEL);
  private final BasePanel contentPanel                     = new BasePanel();
  /**
   * Field initializers run in textual order, so contentPanel must stay declared above this line,
   * or the scroll pane would wrap null.
   */
  private final AnimatedScrollPane contentScrollPane       = new AnimatedScrollPane(contentPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
  private final ScreenButton unsavedRecordsButton          = new ScreenButton();
  private final BasePanel patientNamePanel                 = new BasePanel();
  private final ReusableLabel patientNameLabel             = new ReusableLabel();
  private final BasePanel lockoutRow                       = new BasePanel();
  private final ReusableLabel minsToLockoutCaption         = new ReusableLabel("Minutes to lockout");
  private final ReusableLabel versionDateValue             = new ReusableLabel();
  private final TableFlowLayout versionLayout              = new TableFlowLayout();
  private final ScreenButton checkNotificationsButton      = new ScreenButton();

  /**
   * Raises the section titles and the patient name to 16pt; the body labels keep the default size.
   */
  private void styleLabels() {
    WidgetUtils.setFontSize((Component) this.userInfoTitle, 16f);
    WidgetUtils.setFontSize((Component) this.versionTitle, 16f);
    WidgetUtils.setFontSize((Component) this.storageTitle, 16f);
    WidgetUtils.setFontSize((Component) this.keyboardTitle, 16f);
    WidgetUtils.setFontSize((Component) this.patientNameLabel, 16f);

  }

  //~m onText
  @Override
  public void onText(String actionCommand) {
    // Matching uses startsWith for Delete, so any "Delete_<type>" command from addStorageRow is
    // handled. The Work offline and Work online texts come from refreshConnectionStatus.
    if (actionCommand.equals("Change password")) {
      openChangePassword();
    } else if (actionCommand.startsWith("Delete")) {
      handleDelete(actionCommand);
    } else if (actionCommand.startsWith("Work offline")) {
      // The value is inverted inside setOffline. "Work offline" passes false here, so
      // Session2.setOfflineFromFlag receives true; "Work online" ends up passing false.
      setOffline(false);
    } else if (actionCommand.startsWith("Work online")) {
      setOffline(true);
    } else if (actionCommand.startsWith("Send Logs")) {
      sendLogs();
    } else if (actionCommand.equals("Toggle Console")) {
      openConsole();
    } else if (actionCommand.equals("Show unsaved patient records")) {
      MainWindow.showScreen(new UnsavedPatientsPanel());
    } else if (actionCommand.equals("Check for notifications")) {
      checkNotifications();
    } else {
      DiagnosticLog.logErrorMessage("Unexpected actionCommand: " + actionCommand);
    }
  }//~/m onText

  private void checkNotifications() {
    Heartbeat.registerTasks();

  }

  //~m onSelect
  @Override
  public void onSelect(DataConnect dci) {
    // Identity checks against the two widgets this panel subscribed to in onActivated. Any other
    // source is only logged.
    if (dci == keyboardModeCombo) {
      saveKeyboardMode();
    } else if (dci == minsToLockoutField) {
      // Null only if setMinsToLockout(null) was called. The spinner minimum, 2 after onActivated,
      // is then stored instead.
      if (minsToLockout == null) {
        minsToLockout = minsToLockoutField.getMinValue().longValue();
      }
      this.saveMinsToLockout();
      validateScreen();
    } else {
      DiagnosticLog.logErrorMessage("Unexpected dci: " + dci);
    }
  }//~/m onSelect

  private void saveMinsToLockout() {
    Session2.setLockoutTime(this.minsToLockout);
  }

  private void saveKeyboardMode() {
    // Preference 13 is the same key getKeyboardMode reads. Each label maps to the matching
    // VirtualKeyboard mode, the reverse of getKeyboardMode. A value matching no label leaves the
    // int as it was but still saves the preference.
    Preference preference = Session2.getPreference(13L);
    int modeValue = -1;

    if (this.keyboardMode == OFF_LABEL) {
      preference.setInt(VirtualKeyboard.MODE_CLOSED);
    } else if (this.keyboardMode == ON_LABEL) {
      preference.setInt(VirtualKeyboard.MODE_OPEN);
    } else if (this.keyboardMode == AUTOMATIC_LABEL) {
      preference.setInt(VirtualKeyboard.MODE_UNKNOWN);
    }
    Session2.savePreference(preference);

  }

  //~m openConsole
  private void openConsole() {
    MainWindow.getInstance().toggleWindowVisibility();
  }//~/m openConsole

  //~m sendLogs
  private void sendLogs() {
    // The send count is reset before a new dialog instance is shown, so each open starts from an
    // empty reason.
    DiagnosticLog.resetSendCount();
    WidgetUtils.showPanelWithOptions(new SendLogsDialog(), true, "");
  }//~/m sendLogs

  //~m onActivated
  @Override
  public void onActivated() {
    // Reads the session fresh each time it runs, including when onCancel reruns it.
    String currentLabel = Session2.getUsername();
    String currentUserRole = Session2.getCurrentUser().getRoleName();
    String currentUserSite = Session2.getStaffMember().getSiteName();
    String displayPatientName = Session2.getCachedUserValue();

    userNameLabel.setText(currentLabel);
    userRoleLabel.setText(currentUserRole);
    userSiteLabel.setText(currentUserSite);

    // The name is wrapped in bold HTML only when it is not blank; otherwise the whole name panel
    // is hidden.
    if (!StringUtils.isBlank(displayPatientName)) {
      patientNamePanel.setVisible(true);
      patientNameLabel.setRawHtml("<B>" + displayPatientName + "</B>");
    } else {
      patientNamePanel.setVisible(false);
    }


    refreshStorageRows();
    registerListeners();
    refreshVersionDate();

    this.keyboardModeCombo.addListener((SelectionListener) this);
    WidgetUtils.equalizeChildSizes(this.keyboardModeCombo);
    // Without a virtual keyboard the mode options become read-only and the error label appears.
    // Nothing in this class switches them back.
    if (!VirtualKeyboard.enabled) {
      keyboardErrorLabel.setVisible(true);
      keyboardModeCombo.setReadOnly(true);
    }
    minsToLockoutField.addListener((SelectionListener) this);

    // Limits the spinner to 2 to 30 minutes before the stored lockout time is loaded into
    // minsToLockout.
    minsToLockoutField.setMaxValue(30L);
    minsToLockoutField.setMinValue(2L);

    minsToLockout = Session2.getLockoutTime();

    Authenticator.loadProfile();
    refreshConnectionStatus();

    ApiRequests.registerListener(this);
    // The bound fields (lockout minutes, keyboard mode) show the values just read.
    refreshBindings();
  }//~/m onActivated

  /**
   * A null date from readVersionDate hides the version section entirely instead of showing an
   * empty value.
   */
  private void refreshVersionDate() {
    FuzzyDate dateString = readVersionDate();

    if (dateString == null) {
      versionPanel.setVisible(false);
    } else {
      versionPanel.setVisible(true);

      String dateStringFormated = dateString.toString();

      versionDateValue.setText(dateStringFormated);
    }
  }

  /**
   * Any Throwable from opening the jar, reading its manifest or parsing the attribute closes the
   * jar if it was opened, logs the failure and returns null.
   */
  private static FuzzyDate readVersionDate() {
    FuzzyDate fuzzyDate = null;
    JarFile jarFile = null;

    try {
      jarFile = new JarFile(JAR_FILE_NAME);
      Manifest manifest = jarFile.getManifest();
      Attributes mainAttributes = manifest.getMainAttributes();
      fuzzyDate = FuzzyDate.parse(mainAttributes.getValue(VERSION_DATE_ATTRIBUTE), DATE_FORMAT);

      jarFile.close();
    } catch (Throwable e) {
      fuzzyDate = null;
      if (jarFile != null) try {jarFile.close();} catch (IOException e1) {DiagnosticLog.logWithHeader("Failed to close " + JAR_FILE_NAME);}
      DiagnosticLog.logWithHeader("Failed to get " + VERSION_DATE_ATTRIBUTE + " from " + JAR_FILE_NAME);
    }

    return fuzzyDate;
  }

  /**
   * State 0 shows "Work offline", state 5 shows "Work online", and every other state shows a
   * read-only "Offline for another reason" button. The first two texts are the commands onText
   * matches.
   */
  private void refreshConnectionStatus() {
    Icon icon = null;
    String buttonText = "";

    boolean readonly = false;

    int offlineState = Session2.getOfflineStatus();

    if (offlineState == 0) {
      buttonText = "Work offline";
      icon = IconFactory.plainIcon("res\\windows\\statusBar\\", "disconnected.png");
    } else if (offlineState == 5) {
      buttonText = "Work online";
      icon = IconFactory.plainIcon("res\\windows\\statusBar\\", "connected.png");
    } else {
      buttonText = "Offline for another reason";
      icon = IconFactory.plainIcon("res\\windows\\statusBar\\", "disconnected.png");
      readonly = true;
    }

    connectionStatusButton.setText(buttonText);
    connectionStatusButton.setIcon(icon);
    connectionStatusButton.setReadOnly(readonly);

  }//~/m refreshConnectionStatus

  /**
   * Undoes onActivated's subscriptions: the two widget listeners, the database listeners and the
   * ApiRequests listener, then the base class cleanup.
   */
  @Override
  public void unInit() {
    this.keyboardModeCombo.removeListener((SelectionListener) this);
    minsToLockoutField.removeListener((SelectionListener) this);
    unregisterListeners();
    ApiRequests.unregisterListener(this);
    super.unInit();
  }

  /**
   * The same eight entity types that onResults reacts to. Types 61 and 60 appear in the storage
   * rows but are not registered here.
   */
  public void registerListeners() {
    EntityDatabase.getInstance().addListener(this, 1);
    EntityDatabase.getInstance().addListener(this, 33);
    EntityDatabase.getInstance().addListener(this, 5);
    EntityDatabase.getInstance().addListener(this, 4);
    EntityDatabase.getInstance().addListener(this, 9);
    EntityDatabase.getInstance().addListener(this, 0);
    EntityDatabase.getInstance().addListener(this, 3);
    EntityDatabase.getInstance().addListener(this, 6);
  }

  public void unregisterListeners() {
    EntityDatabase.getInstance().removeListener(this, 1);
    EntityDatabase.getInstance().removeListener(this, 33);
    EntityDatabase.getInstance().removeListener(this, 5);
    EntityDatabase.getInstance().removeListener(this, 4);
    EntityDatabase.getInstance().removeListener(this, 9);
    EntityDatabase.getInstance().removeListener(this, 0);
    EntityDatabase.getInstance().removeListener(this, 3);
    EntityDatabase.getInstance().removeListener(this, 6);
  }

  //~m refreshStorageRows
  private void refreshStorageRows() {
    // Clearing first makes each call replace the rows instead of appending to them. The
    // unsaved-records button is put back at the top.
    storageRowsPanel.removeAll();
    storageRowsPanel.add(unsavedRecordsButton);

    WidgetUtils.setFontSize((Component) unsavedRecordsButton, 16f);

    addStorageRow("Visits", 1);
    addStorageRow("Appointments", 33);
    addStorageRow("Patients", 0);
    addStorageRow("Tasks", 5);
    addStorageRow("Vehicles", 61);
    addStorageRow("Cases", 60);
    addStorageRow("Templates", 4);
    addStorageRow("Care plan templates", 9);
    addStorageRow("Cached images and files", 3);
    addStorageRow("Configured list options", 6);
    // Re-lays out the panel so the newly built rows are shown.
    validate();
  }//~/m refreshStorageRows

  //~m addStorageRow
  private void addStorageRow(String caption, int entityType) {
    // The count is read once, when the row is built, and changes only on the next
    // refreshStorageRows.
    long count = EntityDatabase.getInstance().getCount(entityType);
    BasePanel rowPanel = new BasePanel();
    rowPanel.setLayout(new GridLayout(1, 3));
    ReusableLabel captionLabel = new ReusableLabel(caption);
    ReusableLabel countLabel = new ReusableLabel("" + count);
    rowPanel.add(captionLabel);
    rowPanel.add(countLabel);
    ScreenButton deleteButton = new ScreenButton("Delete");
    // For example, type 61 gives "Delete_61", which handleDelete parses back to 61.
    deleteButton.setActionCommand("Delete_" + entityType);
    rowPanel.add(deleteButton);

    WidgetUtils.setFontSize((Component) captionLabel, 16f);
    WidgetUtils.setFontSize((Component) countLabel, 16f);

    storageRowsPanel.add(rowPanel);
  }//~/m addStorageRow

  //~m isBusy
  @Override
  public boolean isBusy() {
    return true;
  }//~/m isBusy

  //~m openChangePassword
  private void openChangePassword() {
    MainWindow.getInstance().openScreen(new ChangePasswordPanel());
  }//~/m openChangePassword

  //~m setOffline
  private void setOffline(boolean offline) {
    Session2.setOfflineFromFlag(!offline);
  }//~/m setOffline

  //~m handleDelete
  private void handleDelete(String actionCommand) {
    // Tracing "Delete_33": stripping "Delete_" leaves "33", which parses to 33 and opens the
    // appointments confirmation. A suffix that is not an integer makes parseInt throw
    // NumberFormatException.
    int entityType = Integer.parseInt(StringUtils.replaceText(actionCommand, "Delete_", ""));

    // Types 0, 61 and 60 open a DeleteUploadedPanel with a matching record-type helper. The other
    // known types go through showDeleteDialog.
    if (entityType == 0) {
      DeleteUploadedPanel deletePanel = new DeleteUploadedPanel();
      deletePanel.setHelper(new PatientRecordType());
      MainWindow.getInstance().openScreen(deletePanel);
    } else if (entityType == 4) {
      showDeleteDialog(4, "templates, views and questionnaires");
    } else if (entityType == 1) {
      showDeleteDialog(1, "visits");
    } else if (entityType == 33) {
      showDeleteDialog(33, "appointments");
    } else if (entityType == 5) {
      showDeleteDialog(5, "tasks");
    } else if (entityType == 9) {
      showDeleteDialog(9, "care plan templates");
    } else if (entityType == 3) {
      showDeleteDialog(3, "cached images and files");
    } else if (entityType == 6) {
      showDeleteDialog(6, "configured list options");
    } else if (entityType == 61) {
      DeleteUploadedPanel deletePanel = new DeleteUploadedPanel();
      deletePanel.setHelper(new VehicleRecordType());
      MainWindow.getInstance().openScreen(deletePanel);
    } else if (entityType == 60) {
      DeleteUploadedPanel deletePanel = new DeleteUploadedPanel();
      deletePanel.setHelper(new CaseRecordType());
      MainWindow.getInstance().openScreen(deletePanel);
    } else {
      DiagnosticLog.logErrorMessage("Unexpected entityId " + entityType);
    }
  }//~/m handleDelete

  //~m showDeleteDialog
  private void showDeleteDialog(int entityType, String description) {
    DeleteConfirmPanel confirmPanel = new DeleteConfirmPanel();
    // This panel is passed as the DeleteCallback, so the dialog's outcome arrives in onConfirm or
    // onCancel below.
    confirmPanel.show(entityType, description, (DeleteCallback) this);
    WidgetUtils.showPanelTitled(confirmPanel, "");
  }//~/m showDeleteDialog

  //~m onResults
  @Override
  public void onResults(DataList results) {
    // The first result's entity id decides. Each of the eight registered types rebuilds the
    // storage rows; any other id is ignored.
    Entity entity = (Entity) results.getFirst();
    int entityType = entity.getEntityId();

    if (entityType == 1) {
      refreshStorageRows();
    } else if (entityType == 33) {
      refreshStorageRows();
    } else if (entityType == 5) {
      refreshStorageRows();
    } else if (entityType == 4) {
      refreshStorageRows();
    } else if (entityType == 9) {
      refreshStorageRows();
    } else if (entityType == 0) {
      refreshStorageRows();
    } else if (entityType == 3) {
      refreshStorageRows();
    } else if (entityType == 6) {
      refreshStorageRows();
    }

  }//~/m onResults

  //~m getTitle
  @Override
  public String getTitle() {
    return "Utilities";
  }//~/m getTitle

  //~m onSyncStarted
  @Override
  public void onSyncStarted() {
    // Each sync callback re-reads the offline status and refreshes the connection button.
    refreshConnectionStatus();
    validate();
  }//~/m onSyncStarted

  //~m onSyncCompleted
  @Override
  public void onSyncCompleted() {
    refreshConnectionStatus();
    validate();
  }//~/m onSyncCompleted

  //~m onSyncFailed
  @Override
  public void onSyncFailed() {
    refreshConnectionStatus();
    validate();
  }//~/m onSyncFailed

  //~m onConfirm
  @Override
  public void onConfirm() {
    // Drops the database listeners added by registerListeners. Only onActivated registers them
    // again.
    unregisterListeners();
  }//~/m onConfirm

  //~m onCancel
  @Override
  public void onCancel() {
    // Reruns all of onActivated, so every section is re-read and every listener is registered
    // again.
    onActivated();
  }//~/m onCancel

  //~m getUniqueIdsToDelete
  @Override
  public DataList getUniqueIdsToDelete() {
    return null;
  }//~/m getUniqueIdsToDelete

  //~m getComponentForSlowTask
  @Override
  public Component getComponentForSlowTask() {
    return this;
  }//~/m getComponentForSlowTask

  /**
   * @return the keyboardMode
   */
  public String getKeyboardMode() {
    // Preference 13 defaults to MODE_UNKNOWN, which gives "Automatic". A stored value matching
    // none of the three modes returns "".
    int modeValue = Session2.getIntPreference(13L, Integer.valueOf(VirtualKeyboard.MODE_UNKNOWN));
    String keyboardMode  = "";

    if (modeValue == VirtualKeyboard.MODE_CLOSED) {
      keyboardMode = OFF_LABEL;
    } else if (modeValue == VirtualKeyboard.MODE_OPEN) {
      keyboardMode = ON_LABEL;
    } else if (modeValue == VirtualKeyboard.MODE_UNKNOWN) {
      keyboardMode = AUTOMATIC_LABEL;
    }

    return keyboardMode;
  }

  /**
   * @param keyboardMode the keyboardMode to set
   */
  public void setKeyboardMode(String keyboardMode) {
    // Only stores the value. It reaches the preference when onSelect calls saveKeyboardMode.
    this.keyboardMode = keyboardMode;
  }

  /**
   * @return the minsToLockout
   */
  public Long getMinsToLockout() {
    return minsToLockout;
  }

  /**
   * @param minsToLockout the minsToLockout to set
   */
  public void setMinsToLockout(Long minsToLockout) {
    // Storing null here makes onSelect fall back to the spinner minimum.
    this.minsToLockout = minsToLockout;
  }

  @Override
  public boolean isAvailable() {
    return true;
  }
}//~/UtilitiesPanel
