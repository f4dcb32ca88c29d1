/*
 * Collects an optional expiry date and mandatory note text for a care plan, and on Save validates
 * them and records a new care plan note. Both inputs are bound by property name to the DExpiry and
 * Notes getter/setter pairs below. The note is built only after validation succeeds. isReady then
 * creates an event on the patient and builds the note. It adds the note to the patient's and the
 * care plan's note lists, finishes the patient and closes the screen.
 */
package app.clinical;

public final class AddNoteScreen extends MobileScreen {
  /**
   * Defaults to DateTime2.maxValue(), so leaving the date unset still passes the future-date check
   * in validateScreen.
   */
  private FuzzyDate dExpiry = DateTime2.maxValue();
  private String notes = "";
  private CarePlan carePlan = null;

  private DateFieldView dExpiryField = null;
  private TextInput notesField = null;

  public AddNoteScreen(CarePlan carePlan) {
    this.carePlan = carePlan;
    this.setTitle(Messages.translateWithContextAndArg("{0} - Add Note", "Adding a care plan note, {0} is the care plan name",
                                                      carePlan.getName7()));
  }

  @Override
  protected Widget2 createLayout() {
    this.setFloatingActionButtonLabel("Save", "fab_save");
    VerticalPanel scrollContent = newFlexRow(Orientation.VERTICAL);
    this.dExpiryField = newChoiceTx(DateInputType.DATE, "Expiry date");
    this.dExpiryField.setSourceObject(this);
    this.dExpiryField.setSourceProperty("DExpiry");
    this.dExpiryField.setShowTime(false);
    this.dExpiryField.setShowDate(true);
    this.dExpiryField.setRequired(false);
    scrollContent.add(this.dExpiryField);
    notesField = newTextFieldTx(true, "Notes");
    notesField.setMaximumLength(6000);
    notesField.setSourceObject(this);
    notesField.setSourceProperty("Notes");
    notesField.setMandatory(true);
    scrollContent.add(notesField);
    return scrollContent;
  }

  @Override
  public boolean handleCustomButton(String action) {
    // Returns true for Save even when validation fails, so the action counts as handled either
    // way; any other action returns false.
    if (action.equals("Save")) {
      if (this.validateScreen()) {
        this.isReady();
      }
      return true;
    }
    
    return false;
  }

  @Override
  public boolean validateScreen() {
    if (!super.validateScreen()) {
      return false;
    }

    FuzzyDate now = DateTime2.now();
    // An expiry equal to or earlier than the current moment is rejected, with the error shown on
    // the date field.
    if (!this.dExpiry.isAfter(now)) {
      String message = "Expiry date must be in the future or not set.";
      MessageDialog.showFieldError(this.dExpiryField, message);
      return false;
    }

    return true;
  }

  private void isReady() {
    Patient p = PatientCache.getPatientForSwitch();
    String carePlanUniqueId = carePlan.getUniqueId();
    Event event = p.newEvent();
    String eventUniqueId = event.getUniqueId();
    
    CarePlanNote carePlanNote = new CarePlanNote(p);
    carePlanNote.setCarePlanId(carePlanUniqueId);
    carePlanNote.setEvent(event);
    carePlanNote.setEventId(eventUniqueId);
    carePlanNote.initNew();
    carePlanNote.setExpiration(dExpiry);
    carePlanNote.setNoteText(notes, p);
    
    // The note goes into both lists, so the patient's notes and this care plan's notes both
    // include it before the patient is finished.
    p.getCarePlanNotes().add(carePlanNote);
    this.carePlan.getPlanNotes().add(carePlanNote);
    
    PatientCache.finishPatientWithCallback(p, true, null);
    
    //Now dismiss the dialog
    this.finish();
  }

  public static void open(CarePlan carePlan) {
    ScreenNavigator.push(new AddNoteScreen(carePlan));
  }
  
  public FuzzyDate getDExpiry() {
    return this.dExpiry;
  }

  public void setDExpiry(FuzzyDate dExpiry) {
    this.dExpiry = dExpiry;
  }

  public String getNotes() {
    return this.notes;
  }

  public void setNotes(String string) {
    this.notes = string;
  }
}
