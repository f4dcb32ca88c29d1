/*
 * Edits the ward patient-list settings: location, consultant speciality and lead consultant
 * filters, sort mode, primary display field and the scheduled observations to show. The
 * constructor reads the stored SearchCriteria into fields, and the layout binds each input to one
 * of those fields by source property name. saveSettings writes the fields back when the user goes
 * back or presses Save. Resetting resets the stored criteria keys and observation list, reloads
 * the fields and closes the screen.
 */
package app.clinical;

public class PatientListSettingsScreen extends MobileScreen {

  private Location4 location = null;
  private ChoiceItem consultantSpeciality = null;
  /**
   * These defaults apply until loadSettings runs in the constructor; loadSettings falls back to
   * the same values when the store has none.
   */
  private String sortMode = "BedNumber";
  private String primaryDisplay = "PatientFullName";
  private StaffRole leadConsultant = null;
  private DataList selectedScheduledObs = new DataList();

  /**
   * Constructor - call the show() factory method to instantiate this screen.
   */
  public PatientListSettingsScreen() {
    setTitleTx2("Patient List Settings");
    // Settings are read here rather than through loadData, which returns null.
    loadSettings();
  }

  @Override
  public boolean allowsBack() {
    // Going back always saves the fields first and never blocks navigation.
    saveSettings();
    return true;
  }

  @Override
  public Toggleable createLayout() {
    BoxLayout2 column = newFlexRow(Orientation.VERTICAL);

    DelegatingLayout pnlFilters = column.add(newSectionTitled(Orientation.VERTICAL, "Filters"));

    LocationField field = pnlFilters.add(new LocationField(this, false));
    // Each source property name matches an accessor pair on this screen, such as getLocation and
    // setLocation.
    field.setSourceProperty("Location");
    if (ObservationUtil.isAndELocation()) {
      field.setBlankOptionText(ObservationUtil.allPatientsLabel());
    }

    ChoiceField consultantSpecialityField = (ChoiceField) pnlFilters.add(newLink("Consultant Speciality", "HospitalConsultantSpecialty", (String) null, false));
    consultantSpecialityField.setSourceProperty("ConsultantSpeciality");

    StaffMemberSelector staffMemberSelector = new StaffMemberSelector(this, TranslationCalls.translate("Lead Consultant"), StaffRole.getDefaultRole(), true);
    staffMemberSelector.setSourceProperty("LeadConsultant");
    pnlFilters.add(staffMemberSelector);

    DelegatingLayout pnlDisplay = column.add(newSectionTitled(Orientation.VERTICAL, "Display Settings"));

    TextItemView vSortMode = pnlDisplay.add(newToggleTx("Sort Mode", false));
    vSortMode.setItems(SearchCriteria.getPatientListColumns());
    vSortMode.setSourceProperty("SortMode");

    TextItemView vPrimaryDisplay = pnlDisplay.add(newToggleTx("Primary Patient Data Display", false));
    vPrimaryDisplay.setItems(SearchCriteria.getPrimaryDisplayOptions());
    vPrimaryDisplay.setSourceProperty("PrimaryDisplay");

    TextView lblPrimaryDisplay = newLabelTranslatedStyled("This will set which piece of information is more prevalent on the ward view.", 0);
    lblPrimaryDisplay.setStyle(TextStyle.CAPTION_SUMMARY);
    pnlDisplay.add(lblPrimaryDisplay);

    DelegatingLayout pnlScheduledObs = column.add(newSectionTitled(Orientation.VERTICAL, "Scheduled Obs To Display"));
    EditableList editableList = pnlScheduledObs.add(new EditableList(this, "", ScoringGroup.getUniqueIdToNameMap()));
    editableList.setSourceProperty("SelectedScheduledObs");

    // This label is also the string handleCustomButton matches, so the two must change together.
    column.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Reset to Organisation Defaults"));

    return column;
  }

  /**
   * Opens a new instance of this screen.
   */
  public static void show() {
    ScreenNavigator.push(new PatientListSettingsScreen());
  }

  private void loadSettings() {
    SearchCriteria sc = SearchCriteria.fromStore();
    location = Location4.findLocation(sc.getValue("Locationuid"));
    consultantSpeciality = ChoiceItem.getById(sc.getValue("SpecialtyUid"));
    sortMode = sc.getValue("SortType");
    // A missing sort type falls back to BedNumber, the same as the field default.
    if (sortMode == null) {
      sortMode = "BedNumber";
    }
    primaryDisplay = sc.getValueOrDefault("PrimaryDisplay", "PatientFullName");
    selectedScheduledObs = new DataList(ObservationUtil.wardScoringGroups());
    leadConsultant = (StaffRole) sc.loadEntity("LeadConsultantId", 13);
  }

  private void saveSettings() {
    // Criteria are read fresh from the store each time, and only the fields' current values are
    // written into them.
    SearchCriteria sc = SearchCriteria.fromStore();
    sc.setEntityId("Locationuid", location);
    sc.setEntityId("SpecialtyUid", consultantSpeciality);
    sc.setValue("SortType", sortMode);
    sc.setValue("PrimaryDisplay", primaryDisplay);

    StoredLists.saveItems(898L, selectedScheduledObs);

    sc.setEntityId("LeadConsultantId", leadConsultant);
  }

  @Override
  public boolean handleCustomButton(String buttonLabel) {
    // Save persists the fields but still returns false; only the reset label is reported as
    // handled.
    if (buttonLabel.equals("Save")) {
      saveSettings();
    }
    if (buttonLabel.equals("Reset to Organisation Defaults")) {
      resetToDefaults();
      return true;
    }
    return false;
  }

  private void resetToDefaults() {
    // The keys and the stored list are reset before loadSettings reads them back into the fields,
    // and only then is the screen closed.
    SearchCriteria.registerKeys();
    StoredLists.resetItems(898);
    loadSettings();
    closePlatformScreen();
  }

  @Override
  public boolean getRefreshable() {
    // The screen is not refreshable, and loadData and onDataLoaded do nothing, because all of its
    // state is loaded from SearchCriteria in the constructor.
    return false;
  }

  @Override
  public Object loadData() {
    return null;
  }

  @Override
  public void onDataLoaded(Object obj) {
  }

  public ChoiceItem getConsultantSpeciality() {
    return consultantSpeciality;
  }

  public void setConsultantSpeciality(ChoiceItem consultantSpeciality) {
    this.consultantSpeciality = consultantSpeciality;
  }

  public String getSortMode() {
    return sortMode;
  }

  public void setSortMode(String sortMode) {
    this.sortMode = sortMode;
  }

  public String getPrimaryDisplay() {
    return primaryDisplay;
  }

  public void setPrimaryDisplay(String primaryDisplay) {
    this.primaryDisplay = primaryDisplay;
  }

  public DataList getSelectedScheduledObs() {
    return selectedScheduledObs;
  }

  public void setSelectedScheduledObs(DataList selectedScheduledObs) {
    this.selectedScheduledObs = selectedScheduledObs;
  }

  public Location4 getLocation() {
    return location;
  }

  public void setLocation(Location4 location) {
    this.location = location;
  }

  public StaffRole getLeadConsultant() {
    return leadConsultant;
  }

  public void setLeadConsultant(StaffRole leadConsultant) {
    this.leadConsultant = leadConsultant;
  }
}
