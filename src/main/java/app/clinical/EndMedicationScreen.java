/*
 * Form screen that ends one of a patient's medications. It collects an end date (today by
 * default), an end reason chosen from a fixed list, and optional comments, each bound by a
 * property name that matches a getter and setter pair below. On Save it runs the base checks plus
 * a date check against the drug. It then sets a stop date on the cached patient's drug and adds an
 * end-reason record to that patient. The constructor is private, so the screen is opened only
 * through show.
 */
package app.clinical;

public final class EndMedicationScreen extends MobileScreen
{
  private MedicationRecord endMedication = null;
  private FuzzyDate endDate = FuzzyDate.today();
  private String reason = "";
  private String comments = "";
  private DateFieldView endDateField = null;
  private TextItemView reasonField = null;
  private TextInput commentsField = null;

  private EndMedicationScreen(MedicationRecord endMedication)
  {
    setTitleTx2("End Medication");
    this.endMedication = endMedication;
  }

  @Override // from MobileScreen
  protected Toggleable createLayout()
  {
    // The reason choices come from the option list that DrugEndReason supplies.
    AnswerMap reasonMap = AnswerMap.fromRawValues(DrugEndReason.getEndReasonOptions());

    BoxLayout2 layoutItem = newFlexRow(Orientation.VERTICAL);

    BoxLayout2 details = newSectionLayout(Orientation.VERTICAL);
    layoutItem.add(details);
    endDateField = newChoiceTx(DateInputType.DATE, "End Date");
    endDateField.setRequired(true);
    // The property name matches the EndDate getter and setter pair, as Reason and Comments do
    // below.
    endDateField.setSourceProperty("EndDate");
    details.add(endDateField);

    reasonField = newToggleTx("End Reason", true);
    reasonField.setMandatory(true);
    reasonField.setSourceProperty("Reason");
    reasonField.setAnswers(reasonMap);
    details.add(reasonField);

    commentsField = newTextFieldTx(true, "Comments");
    // Comments are capped at 255 characters.
    commentsField.setMaximumLength(255);
    commentsField.setSourceProperty("Comments");
    details.add(commentsField);

    setFloatingActionButtonLabel("Save", "fab_save");

    return layoutItem;
  }

  @Override // from MobileScreen
  public boolean handleCustomButton(String id)
  {
    if (id.equals("Save"))
    {
      // Save is reported as handled even when validation fails, so failed checks only show field
      // errors and nothing is written.
      if (validateScreen())
      {
        isReady();
      }

      return true;
    }

    return super.handleCustomButton(id);
  }

  @Override //from MobileScreen
  protected boolean validateScreen()
  {
    // The base result is kept, so a drug-date error can only turn a pass into a fail, never the
    // reverse.
    boolean ok = super.validateScreen();

    FuzzyDate startDate = endMedication.getStartDate();
    String drugReason = endMedication.getReason();

    // The chosen end date is checked against the drug's start date and reason; any non-empty
    // message is shown on the end date field.
    String message = MedicationUtils.getDrugErrorMessage(startDate, endDate, drugReason, false);

    if (!StringUtils.isEmpty(message))
    {
      endDateField.setErrorText(message);
      ok = false;
    }

    return ok;
  }

  private void isReady()
  {
    // The drug is found again by unique id in the switched patient, so the change lands on that
    // patient's own record rather than on the object passed to show.
    String uniqueId = endMedication.getUniqueId(); // The id of the unedited drug
    String userId = Session2.getStaffUniqueId(); // The user ending the drug
    Patient patient = PatientCache.getPatientForSwitch();

    // Change the patient's drug record.
    MedicationRecord drug = patient.findMedication(uniqueId);
    Event currentEvent = drug.getEvent();
    // Both the drug's event and the drug are marked updated, and the new reason row is marked
    // inserted and linked to the same event and drug id.
    currentEvent.markUpdated();

    // Set the stop date on the drug.
    drug.setStopDate(endDate);
    drug.markUpdated();

    // Create the reason record.
    DrugEndReason dg = new DrugEndReason();
    dg.markInserted();
    dg.setEvent(currentEvent);
    dg.setMedicationId(uniqueId);
    dg.setEndReason(reason);
    dg.setEndNotes(comments);
    dg.setStaffIdDoneBy(userId);
    patient.getDrugEndReasons().add(dg);

    // Runs only after the drug and its end-reason row have been changed.
    showDemographicsBanner(patient);
  }

  public FuzzyDate getEndDate()
  {
    return this.endDate;
  }

  public void setEndDate(FuzzyDate endDate)
  {
    this.endDate = endDate;
  }

  public String getReason()
  {
    return this.reason;
  }

  public void setReason(String reason)
  {
    this.reason = reason;
  }

  public String getComments()
  {
    return this.comments;
  }

  public void setComments(String comments)
  {
    this.comments = comments;
  }

  public static void show(MedicationRecord endMedication)
  {
    ScreenNavigator.open(new EndMedicationScreen(endMedication));
  }
}
