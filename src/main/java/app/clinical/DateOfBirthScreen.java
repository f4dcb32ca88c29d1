/*
 * Shows a test screen with three date fields bound to the same DateOfBirth property, differing
 * only in whether they are marked required. It also shows an editable list of the current
 * organisation's staff roles, bound to SelectedItems on this screen. While it is shown in offline
 * mode, it listens for background patient storage changes and reports the patient's cached
 * timestamp. Refresh only returns and shows the standard refresh error message.
 */
package app.clinical;

public class DateOfBirthScreen
  extends MobileScreen implements StorageListener {

  /**
   * This is the backing value the three date fields reach through getDateOfBirth and
   * setDateOfBirth.
   */
  private FuzzyDate dateOfBirth = null;
  private int selectionCount = 0;
  private DataList selectedItems = new DataList();
  private BoxLayout2 contentSection = null;
  private TextOutput textOutput = null;

  public DateOfBirthScreen() {
    setTitleTx2("RM New Test 2");
  }

  public ActionableLayout buildLayout() {
    contentSection = newFlexRow(Orientation.VERTICAL);

    DateFieldView fp1 = newChoiceTx(DateInputType.DATE, "Mandatory set to true");

    fp1.setSourceProperty("DateOfBirth");
    fp1.setRequired(true);
    contentSection.add(fp1);

    DateFieldView fp2 = newChoiceTx(DateInputType.DATE, "Mandatory set to false");
    fp2.setSourceProperty("DateOfBirth");
    fp2.setRequired(false);
    contentSection.add(fp2);

    DateFieldView fp3 = newChoiceTx(DateInputType.DATE, "Mandatory not set");

    fp3.setSourceProperty("DateOfBirth");
    contentSection.add(fp3);

    AnswerMap labels = AnswerMap.fromValues(StaffRole.getCurrentOrgRoles());
    EditableList els =
      new EditableList(this, "Add all your favourite staff members", labels);

    // The list reads and writes SelectedItems on this screen object.
    els.setSourceObject(this);
    els.setSourceProperty("SelectedItems");
    contentSection.add(els);

    return contentSection;
  }

  @Override public void onResume() {
    super.onResume();

    // The listener is added here and removed in onPause under the same offline check, so
    // registration stays paired.
    if (Session2.isOfflineMode()) {
      BackgroundPatientTracker.getInstance().addListener(this);
    }
  }

  @Override public void onPause() {
    super.onPause();

    if (Session2.isOfflineMode()) {
      BackgroundPatientTracker.getInstance().removeListener(this);
    }
  }

  @Override public boolean getRefreshable() {
    return true;
  }

  @Override public Object loadData() {
    // The refresh loads no data. It returns the error message that onDataLoaded then displays.
    return ScreenMessages.getRefreshErrorMessage();
  }

  @Override public void onDataLoaded(Object data) {
    ScreenMessages.showErrorMessage(data);
  }

  @Override public void onStorageChanged() {
    String elSql = PatientCache.getBackgroundPatient().getDtCached().quotedTimestampString();

    Messages.showMessage("Background patient refreshed: " + elSql);
  }

  @Override public DataList getToolbarButtonsImpl() {
    return null;
  }

  @Override public boolean handleCustomButton(String buttonText) {
    Messages.showMessage("Button pressed: " + buttonText);

    // Shows the pressed button's text but returns false, so the press counts as unhandled.
    return false;
  }

  public static void launch() {
    ScreenNavigator.push(new DateOfBirthScreen());
  }

  public FuzzyDate getDateOfBirth() {
    return dateOfBirth;
  }

  public void setDateOfBirth(FuzzyDate date) {
    this.dateOfBirth = date;
  }

  public DataList getSelectedItems() {
    return selectedItems;
  }

  public void setSelectedItems(DataList items) {
    this.selectedItems = items;
  }

  @Override public Toggleable createLayout() {
    return buildLayout();
  }

}
