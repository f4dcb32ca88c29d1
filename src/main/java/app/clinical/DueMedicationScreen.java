/*
 * Lists medication administrations due for the current patient and acts on the selected one.
 * buildPanels ignores its argument, reads the patient from PatientCache, and groups rows under
 * headings: today's date, a When Required section, then each due day in sorted order. onText
 * matches the button texts to administer the selection or open the administration history for the
 * selected medications or for all of them. Administering passes a chain of checks in order: single
 * selection, access right, supported medication kind, early and gap prompts for scheduled
 * medication, and allergy confirmation; any of them can stop it.
 */
package app.clinical;

import java.awt.FlowLayout;
import java.util.HashMap;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.WidgetUtils;

public final class DueMedicationScreen
    extends EntitySelectionPanel
    implements ActionCommandListener, Renderable
{
  @Override
  public String getScreenTitle()
  {
    return "Due Medication";
  }

  @Override
  public String getGhostText()
  {
    return "There is no medication due for this patient";
  }

  @Override
  public DataList buildPanels(Patient unusedBeanCollection)
  {
    DataList list = new DataList();
    Patient patient = PatientCache.getCurrentPatient();
    FuzzyDate day = DateTime2.today();
    // Maps each due day to a DataList of DoseEvent administrations.
    HashMap map = patient.getDueAdministrationsByDay(day);
    // The check runs before the null key is removed, so a map holding only when-required entries
    // still gets today's heading, drawn in dark blue.
    if (!map.isEmpty()) {
      String todayText = WidgetUtils.styledText(DateTime2.formatDayHeading(day),
                                                true, false,
                                                WidgetUtils.DARK_BLUE_COLOR);

      HeadingRow heading = new HeadingRow();
      heading.setLabelText(todayText);
      list.add(heading);
    }

    // This removes the null key from the map, so it must run before the day keys are copied below;
    // otherwise the null key would be among the days sorted and cast.
    addWhenRequiredSection(list, map);
    new DataList(map.keySet());
    DataList days = new DataList(map.keySet());
    // Sorting puts the day headings in date order, whatever the map's iteration order.
    days.sort();
    int len = days.size();
    for (int i = 0; i < len; i++) {
      FuzzyDate dueDay = (FuzzyDate) days.get(i);
      DataList dayAdministrations = (DataList) map.get(dueDay);
      String str1 = DateTime2.formatDayHeading(dueDay);
      String str2 = WidgetUtils.styledText(str1, true, false, null);
      HeadingRow heading1 = new HeadingRow();
      heading1.setLabelText(str2);
      list.add(heading1);
      addAdministrationRows(list, dayAdministrations);
    }

    return list;
  }

  /**
   * Adds a heading and rows only when the when-required list exists and is non-empty.
   */
  public void addWhenRequiredSection(DataList rows, HashMap map)
  {
    // Administrations without a due day are stored under the null key
    DataList whenRequired = (DataList) map.remove(null);
    if (!DataList.isNullOrEmpty(whenRequired)) {
      HeadingRow heading = new HeadingRow();

      heading.setLabelText(WidgetUtils.styledText("When Required", true, false, null));
      rows.add(heading);

      addAdministrationRows(rows, whenRequired);
    }
  }

  /**
   * Adds one DrugDetailsHeader per administration, in list order, each set to its DoseEvent.
   */
  public void addAdministrationRows(DataList rows, DataList administrations)
  {
    int z = 0;
    while (z < administrations.size()) {
      DoseEvent administration = (DoseEvent) administrations.get(z);
      DrugDetailsHeader header = new DrugDetailsHeader();
      header.setEntity(administration);
      rows.add(header);
      ++z;
    }
  }

  /**
   * The button texts double as the command strings onText compares against.
   */
  @Override
  public BasePanel getContentPanel()
  {
    BasePanel panel = new BasePanel();
    ActionButton administerButton = new ActionButton();
    ActionButton showPreviousButton = new ActionButton();
    administerButton.setText("Administer");
    administerButton.setIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\",
                                                  "administerMedication.png"));
    showPreviousButton.setText("Show Previous Administrations");
    showPreviousButton.setIcon(IconFactory.plainIcon("res\\windows\\misc\\",
                                                    "list.png"));
    panel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
    panel.setLayout(new FlowLayout());
    ActionButton showAllButton = new ActionButton();
    showAllButton.setIcon(IconFactory.plainIcon("res\\windows\\misc\\",
                                               "list.png"));
    showAllButton.setText("Show All Administrations");
    panel.add(administerButton);
    panel.add(showPreviousButton);
    panel.add(showAllButton);
    return panel;
  }

  @Override
  public int getSelectionMode()
  {
    return MODE_NONE;
  }

  @Override
  public void onText(String actionCommand)
  {
    if (actionCommand.equals("Administer")) {
      administerSelected();
    }
    else if (actionCommand.equals("Show Previous Administrations")) {
      showPreviousAdministrations();
    }
    else if (actionCommand.equals("Show All Administrations")) {
      showAllAdministrations();
    }
    else {
      Log.logErrorMessage("Unexpected actionCommand: [" + actionCommand +
                          "]");
    }
  }

  /**
   * Each check shows its own message or question, so this method just returns quietly on the first
   * failure.
   */
  private void administerSelected()
  {
    DoseEvent administration = getSelectedAdministration();
    if (administration == null) {
      return;
    }
    if (!canAdminister(administration)) {
      return;
    }
    if (!checkAllergyWarnings(administration)) {
      return;
    }
    AdministerMedicationScreen screen =
        new AdministerMedicationScreen((DatedEntry) administration);

    MainWindow.getVxScreen().showScreen(screen);
  }

  private boolean checkAllergyWarnings(DoseEvent administration)
  {
    if (!confirmAllergyWarnings(administration)) {
      return false;
    }
    return true;
  }

  /**
   * No interacting sensitivities means no prompt and true. Otherwise each issue's description is
   * appended after a "<BR>", so two issues A and B give the question followed by "<BR>A<BR>B", and
   * only a "Yes" answer continues.
   */
  private boolean confirmAllergyWarnings(DoseEvent administration)
  {
    DataList issues =
        Drug.findInteractingSensitivities(administration.getEntry().getMedicationRef());
    if (CollectionUtils.isEmpty(issues)) {
      return true;
    }
    String message = "The patient has the following sensitivities/allergies which interact with this medication. Do you want to continue?<BR>";

    int z = 0;
    while (z < issues.size()) {
      IssueBlock issue = (IssueBlock) issues.get(z);
      message = message + "<BR>" + issue.getDescription();
      ++z;
    }
    return (QuestionBox.parseAnswers(message).equals("Yes"));
  }

  /**
   * Checks run in order and the first failure returns false.
   */
  public boolean canAdminister(DoseEvent administration)
  {
    if (!AccessRights.canAdministerMedication()) {
      WidgetUtils.showMessageAt(this,
                                "You do not have the access right to administer medication.");

      return false;
    }
    AdministrationSlot slot = administration.getEntry();
    HospitalMedication medication = slot.getMedicationRef();
    if (medication.hasDiluent()) {
      MessageDialog.showWarning("The administration of rate controlled medication is currently not supported.");

      return false;
    }
    if (slot.getDoseByMeasurement() != null) {
      MessageDialog.showWarning("The administration of observation linked medication is currently not supported.");

      return false;
    }
    // A dose of -1.0 is treated as having no administrable dose; the case is also logged with the
    // slot's id.
    if (slot.getDose() == -1.0) {
      MessageDialog.showWarning("This medication type cannot be administered.");

      Log.logErrorMessage("Trying to administer a med with no admin dose " +
                          slot.getUniqueId());

      return false;
    }
    // The early-time and gap prompts apply only to medication for which isUnscheduled is false.
    if (!medication.isUnscheduled()) {
      if (isEarlyAdministration(administration)) {
        int minutes = Session2.getCurrentUser().getIntSetting("EarlyAdministrationMinutes");
        String question = "This administration is due more than " + minutes +
            " minutes in the future. " +
            "Are you sure you want to administer this medication?";

        if (!QuestionBox.parseAnswers(question)
            .equals("Yes")) {
          return false;
        }
      }

      // The first of the medication's administrations is compared with the selected one; if it is
      // a different one, the user is asked to accept the gap, with its sort date shown.
      DoseEvent earliestOutstanding = (DoseEvent) medication.getAdministrations().first();
      if ((earliestOutstanding != null) &&
          (!earliestOutstanding.equals(administration))) {
        String question = "Administering the medication at the selected time will leave gaps in the administration record (" +
            earliestOutstanding.getSortDate() + "). " +
            "Do you want to proceed?";

        if (!QuestionBox.parseAnswers(question).equals("Yes")) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Example: with the setting at 30 and the dose due in 45 minutes, 45 > 30 makes it early; at
   * exactly 30 minutes it is not, since the test is strict.
   */
  private boolean isEarlyAdministration(DoseEvent administration)
  {
    FuzzyDate sortDate = administration.getSortDate();
    FuzzyDate now = DateTime2.now();
    int minutes = Session2.getCurrentUser().getIntSetting("EarlyAdministrationMinutes");
    // Minutes from now until the administration is due
    return DateTime2.unitsBetween(now, sortDate, 60000L) > minutes;
  }

  /**
   * Zero or several selected entities each give a warning and null, so callers only ever receive a
   * single administration.
   */
  public DoseEvent getSelectedAdministration()
  {
    DataList administrations = getSelectedEntities();
    if (DataList.isNullOrEmpty(administrations)) {
      MessageDialog.showWarning("You must select the medication to administer.");

      return null;
    }
    if (administrations.size() > 1) {
      MessageDialog.showWarning("You can only administer one medication at a time.");

      return null;
    }
    return (DoseEvent) administrations.first();
  }

  /**
   * Gathers the medication of every selected administration into an ObjectSet and opens the
   * history for those medications.
   */
  private void showPreviousAdministrations()
  {
    DataList administrations = getSelectedEntities();
    ObjectSet ids = new ObjectSet();
    int z = 0;
    while (z < administrations.size()) {
      DoseEvent administration = (DoseEvent) administrations.get(z);
      HospitalMedication medication =
          administration.getEntry().getMedicationRef();
      ids.add(medication);
      ++z;
    }
    openAdministrationList(new DataList(ids));
  }

  /**
   * Opens the history for all of the patient's medications, regardless of selection.
   */
  private void showAllAdministrations()
  {
    Patient patient = PatientCache.getCurrentPatient();
    openAdministrationList(patient.getAllMedications());
  }

  private void openAdministrationList(DataList administrations)
  {
    RecordScreen listScreen = new AdministrationHistoryScreen(administrations);

    MainWindow.getVxScreen().showScreen(listScreen);
  }
}
