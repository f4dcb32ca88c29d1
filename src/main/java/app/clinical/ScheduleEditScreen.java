/*
 * Edits a care plan's recurrence schedule: start date and time, repeat interval and unit, optional
 * weekdays, fixed recurrence, preferred time, duration and priority. Screen fields are bound by
 * property name to the get/set pairs at the end, so the private fields hold a working copy.
 * onShown loads that copy from the existing schedule through isReady, then sets visibility. While
 * resumed, changes to three driver fields reach onSelect, which shows, hides and resets dependent
 * fields. Save validates the copy, writes it into the plan's schedule and recomputes the next due
 * date.
 */
package app.clinical;

public final class ScheduleEditScreen extends MobileScreen
    implements SelectionListener {
  /**
   * Caption of the add-time button; handleCustomButton matches on this exact string.
   */
  public static final String ADD_SPECIFIC_TIME_ACTION = "AddSpecificTime"; //$NON-NLS-1$
  private CarePlan carePlan = null;

  //Schedule elements
  private DataList specificTimes = new DataList();
  /**
   * Date part of the start; saveSchedule joins it with dtStartTime only for sub-daily frequencies.
   */
  private FuzzyDate dtStartDate = null;
  /**
   * Only loaded from an existing schedule when that schedule is sub-daily; stays null otherwise.
   */
  private FuzzyDate dtStartTime = null;
  /**
   * Repeat interval count; forced to 1 when the frequency is 'once', and the counter caps input at
   * 1440.
   */
  private long frequencyVal = 0;
  /**
   * Frequency unit key; 'week' unlocks specific days and 'once' pins the interval to 1.
   */
  private String frequencyType = "day";
  private boolean recurOnSpecificDay = false;
  private DataList daysSelected = new DataList();
  /**
   * Boxed, so it must stay non-null: validateScreen and saveSchedule both call booleanValue() on
   * it.
   */
  private Boolean fixedRecurrence = false;
  /**
   * 'Specific Time' and 'Between Times' are the values this class acts on; any other value, such
   * as the default 'Any', clears the specific times and the time range when visibility is updated.
   */
  private String preferredTimeMode = "Any";
  /**
   * Pending value from the time picker; addSpecificTime moves it into specificTimes and resets it
   * to null.
   */
  private FuzzyDate specificPreferredTimeToAdd = null;
  private FuzzyDate dateRangeStartTime = null;
  private FuzzyDate dateRangeEndTime = null;
  /**
   * Minutes; the counter caps it at 1440.
   */
  private long estimatedDuration = 0;
  private String priority = "Medium";

  //Fields
  private DateFieldView dtStartDateField = null;
  private DateFieldView dtStartTimeField = null;
  private LongFieldView frequencyValField = null;
  private TextItemView frequencyTypeField = null;
  private EditableText recurOnSpecificDayField = null;
  private ChipGroup daysSelectedField = null;
  /**
   * Kept as a field so its visibility can follow whether the frequency counts as a calendar
   * frequency.
   */
  private DelegatingLayout repeatFromSection = null;
  private ChipGroup fixedRecurrenceField = null;
  private TextItemView preferredTimeModeField = null;
  private VerticalPanel specificTimeRow = null;
  private DateFieldView specificTimeField = null;
  private VerticalPanel dateRangeRow = null;
  private VerticalPanel specificTimesPanel = null;

  @Override
  protected Widget2 createLayout() {
    setFloatingActionButtonLabel("Save", "fab_save");
    VerticalPanel mPanel = newFlexRow(Orientation.VERTICAL);

    DelegatingLayout startDateSection = mPanel.add(newSectionTitled(Orientation.VERTICAL, "Start Date"));
    this.dtStartDateField = startDateSection.add(this.newChoiceTx(DateInputType.DATE, "Date"));
    this.dtStartDateField.setSourceProperty("DtStartDate");
    this.dtStartDateField.setRequired(true);
    this.dtStartDateField.setShowTime(true);
    this.dtStartTimeField = startDateSection.add(this.newChoiceTx(DateInputType.TIME, "Time"));
    this.dtStartTimeField.setSourceProperty("DtStartTime");
    this.dtStartTimeField.setShowTime(true);

    DelegatingLayout repeatSection = mPanel.add(newSectionTitled(Orientation.VERTICAL, "Repeat every"));
    VerticalPanel frequencyRow = repeatSection.add(newFlexRow(Orientation.HORIZONTAL));
    this.frequencyValField = frequencyRow.add(this.newCounterWithValue(""), 1);
    this.frequencyValField.setSourceProperty("FrequencyVal");
    this.frequencyValField.setEnabled(true);
    // Counter starts at 1 and is capped at 1440.
    this.frequencyValField.setValue(1);
    this.frequencyValField.setLimit(1440L);
    this.frequencyTypeField = frequencyRow.add(this.newToggle(true), 1);
    this.frequencyTypeField.setSourceProperty("FrequencyType");
    AnswerMap freqAm = CarePlanSchedule.getFrequencyOptions();
    this.frequencyTypeField.setRequired(true);
    this.frequencyTypeField.setOptions(freqAm);
    // Only shown for the 'week' frequency (see updateRecurrenceVisibility); its value and
    // frequencyType together decide isRecurringOnSpecificDays.
    this.recurOnSpecificDayField = repeatSection.add(this.newDataSource("Recur on specific days"));
    this.recurOnSpecificDayField.setSourceProperty("RecurOnSpecificDay");
    this.daysSelectedField = repeatSection.add(new ChipGroup(this, true));
    this.daysSelectedField.setSourceProperty("DaysSelected");
    AnswerMap daysAm = DaysOfWeek.buildDayMap();
    this.daysSelectedField.setOptions(daysAm);

    this.repeatFromSection = mPanel.add(newSectionTitled(Orientation.VERTICAL, "Repeat from"));
    this.fixedRecurrenceField = repeatFromSection.add(new ChipGroup(this, true));
    // Single-select, matching the one boolean fixedRecurrence it is bound to.
    this.fixedRecurrenceField.setSingleSelect(true);
    this.fixedRecurrenceField.setSourceProperty("FixedRecurrence");
    AnswerMap fixedRecurAm = CarePlanSchedule.getDueOptions();
    this.fixedRecurrenceField.setOptions(fixedRecurAm);

    DelegatingLayout preferredTimeSection = mPanel.add(newSectionTitled(Orientation.VERTICAL, "Preferred Time"));
    this.preferredTimeModeField = preferredTimeSection.add(this.newToggle(true));
    this.preferredTimeModeField.setSourceProperty("PreferredTimeMode");
    AnswerMap preferredTimeAm = CarePlanSchedule.getPreferredTimeOptions();
    this.preferredTimeModeField.setRequired(true);
    this.preferredTimeModeField.setOptions(preferredTimeAm);
    // Row holding the time picker and the add button, shown only in 'Specific Time' mode.
    this.specificTimeRow = preferredTimeSection.add(newFlexRow(Orientation.HORIZONTAL));
    this.specificTimeRow.setSpacing(1);
    this.specificTimeField = this.specificTimeRow.add(this.newChoiceTx(DateInputType.TIME, "Specific time to add"));
    this.specificTimeField.setSourceProperty("SpecificPreferredTimeToAdd");
    this.specificTimeField.setShowTime(true);
    ImagePanel addTimeImg =
        this.specificTimeRow.add(this.newStyledIconButton("plus_no_outline", IconSize.MEDIUM, IconTint.PRIMARY));
    // The caption is the action string handleCustomButton checks for adding a time.
    addTimeImg.setCaption(ScheduleEditScreen.ADD_SPECIFIC_TIME_ACTION);
    // Filled by refreshPreferredTimeList with one entry per chosen time.
    this.specificTimesPanel = preferredTimeSection.add(newFlexRow(Orientation.VERTICAL));

    // Start and end pickers, shown only in 'Between Times' mode.
    this.dateRangeRow = preferredTimeSection.add(newFlexRow(Orientation.VERTICAL));
    DateFieldView rangeStart = this.dateRangeRow.add(this.newChoiceTx(DateInputType.TIME, "Start time"));
    rangeStart.setSourceProperty("DateRangeStartTime");
    rangeStart.setShowTime(true);
    DateFieldView rangeEnd = this.dateRangeRow.add(this.newChoiceTx(DateInputType.TIME, "End time"));
    rangeEnd.setSourceProperty("DateRangeEndTime");
    rangeEnd.setShowTime(true);

    // Built detached and added after the other sections, so duration and priority appear last.
    DelegatingLayout durationSection = this.newSectionLayout(Orientation.VERTICAL);
    LongFieldView durationField = durationSection.add(this.newCounterWithValue("Estimated Duration (minutes)"));
    durationField.setSourceProperty("EstimatedDuration");
    durationField.setEnabled(true);
    durationField.setLimit(1440L);
    TextItemView priorityChoice = durationSection.add(this.newToggleTx("Priority", true));
    priorityChoice.setSourceProperty("Priority");
    AnswerMap priorityAm = CarePlanSchedule.getPriorityOptions();
    priorityChoice.setRequired(true);
    priorityChoice.setOptions(priorityAm);
    mPanel.add(durationSection);
    return mPanel;
  }

  @Override
  public void onShown() {
    // isReady loads the schedule before refreshVisibility, so shown and hidden fields follow the
    // loaded frequency and time mode rather than the defaults.
    this.isReady();
    this.refreshVisibility();
  }

  @Override
  public void onResume() {
    super.onResume();

    // These three fields drive visibility; onSelect tells them apart by identity, and onPause
    // removes the same three listeners.
    this.frequencyTypeField.addChangeListener(this);
    this.recurOnSpecificDayField.addChangeListener(this);
    this.preferredTimeModeField.addChangeListener(this);

    this.refreshVisibility();
  }

  @Override
  public void onPause() {
    // Listeners are removed before super.onPause, mirroring their registration after
    // super.onResume.
    this.frequencyTypeField.removeChangeListener(this);
    this.recurOnSpecificDayField.removeChangeListener(this);
    this.preferredTimeModeField.removeChangeListener(this);
    
    super.onPause();
  }

  public ScheduleEditScreen(CarePlan carePlan) {
    this.carePlan = carePlan;
    this.setTitle(Messages.translateWithContextAndArg("{0} - Edit Schedule", "Reviewing a care plan, {0} is the care plan name",
                                                      carePlan.getName7()));
  }

  public static void open(CarePlan carePlan) {
    ScreenNavigator.push(new ScheduleEditScreen(carePlan));
  }

  private void isReady() {
    // Starts from defaults so values from an earlier showing do not carry over, e.g. times from a
    // previous 'Specific Time' load.
    this.resetFields();
    CarePlanSchedule schedule = this.carePlan.getCarePlanSchedule();
    // With no schedule yet the defaults stay: frequency 'day', mode 'Any', priority 'Medium'.
    if (schedule != null) {
      // Init with current values.
      FuzzyDate dtStart = schedule.getDtStart();
      this.dtStartDate = DateTime2.toDateOnly(dtStart);
      // Time of day is kept only for sub-daily schedules; daily and longer ones start at a date.
      if (schedule.isSubDaily()) {
        this.dtStartTime = DateTime2.toTimeOnly(dtStart);
      }
      this.frequencyVal = schedule.getFreqVal();
      this.frequencyType = schedule.getFrequencyType();
      this.daysSelected = schedule.getDaysAsList();
      // Specific days count as on exactly when the stored day list is non-empty.
      this.recurOnSpecificDay = !DataList.isNullOrEmpty(this.daysSelected);
      this.fixedRecurrence = schedule.isFixRecurDt();
      this.preferredTimeMode = schedule.getPrefTime();
      // Each item of the schedule's getLocationName list is cast to FuzzyDate and copied into
      // specificTimes, then the list is redrawn.
      if (this.preferredTimeMode.equals("Specific Time")) {
        DataList locNames = schedule.getLocationName();
        int size = locNames.size();
        for (int i = 0; i < size; i++) {
          FuzzyDate time = (FuzzyDate) locNames.get(i);
          this.specificTimes.add(time);
        }
        this.refreshPreferredTimeList();
      } else if (this.preferredTimeMode.equals("Between Times")) {
        // The pair holds the start time first and the end time second.
        Pair times = schedule.getTimeRange();
        this.dateRangeStartTime = (FuzzyDate) times.getFirstValue();
        this.dateRangeEndTime = (FuzzyDate) times.getSecondValue();
      }
      this.estimatedDuration = schedule.getEstDurMins();
      this.priority = schedule.getPriority();
    }
  }

  /**
   * Sets the schedule field data to the default values.
   */
  private void resetFields() {
    this.specificTimes = new DataList();
    this.dtStartDate = null;
    this.dtStartTime = null;
    this.frequencyVal = 0;
    this.frequencyType = "day";
    this.recurOnSpecificDay = false;
    this.daysSelected = new DataList();
    this.fixedRecurrence = false;
    this.preferredTimeMode = "Any";
    this.specificPreferredTimeToAdd = null;
    this.dateRangeStartTime = null;
    this.dateRangeEndTime = null;
    this.estimatedDuration = 0;
    this.priority = "Medium";
  }

  private void refreshVisibility() {
    this.updateRecurrenceVisibility();
    this.updatePreferredTimeVisibility();
  }

  @Override
  public boolean handleCustomButton(String action) {
    // Save returns true even when validation fails, so the action counts as handled.
    if (action.equals("Save")) {
      if (this.validateScreen()) {
        this.saveSchedule();
      }
      return true;
    }
    if (action.equals(ADD_SPECIFIC_TIME_ACTION)) {
      this.addSpecificTime();
    } else if (action.startsWith("RemovePreferredTime_")) {
      // The suffix is the index written by refreshPreferredTimeList, e.g. 'RemovePreferredTime_2'
      // gives 2; a non-numeric suffix makes parseInt throw NumberFormatException.
      int timeIndex = Integer.parseInt(action.substring("RemovePreferredTime_".length()));
      this.specificTimes.remove(timeIndex);
      this.refreshPreferredTimeList();
    } else {
      // Unrecognised actions go to the superclass, whose result is returned unchanged.
      return super.handleCustomButton(action);
    }
    return true;
  }
  
  private void saveSchedule() {
    CarePlanSchedule schedule = CarePlanSchedule.getOrCreateFor(this.carePlan);
    FuzzyDate dtStartDateOnly = DateTime2.toDateOnly(this.dtStartDate);
    FuzzyDate carePlanStart;
    // Sub-daily schedules start at the chosen date and time combined; all others start at the date
    // alone, so any time of day is dropped.
    if (CarePlanSchedule.isSubDailyFrequency(this.frequencyType)) {
      carePlanStart = DateTime2.combine(this.dtStartDate, this.dtStartTime);
    } else {
      carePlanStart = dtStartDateOnly;
    }
    schedule.setDtStart(carePlanStart);
    schedule.setFreqVal(this.frequencyVal);
    schedule.setFreqType(this.frequencyType);
    // Preference only matters for calendar frequencies.
    schedule.setFixRecurDt(
        CarePlanSchedule.isCalendarFrequency(this.frequencyType, this.isRecurringOnSpecificDays()) && this.fixedRecurrence.booleanValue());
    // Clear out days unless the frequency is weekly and recurring on specific days is set.
    if (this.isRecurringOnSpecificDays()) {
      // Days are stored only when isRecurringOnSpecificDays holds; e.g. frequency 'day' with the
      // specific-day flag still set clears them.
      schedule.setRecurOnSpecDay(true);
      schedule.setDaysFromList(this.daysSelected);
    } else {
      schedule.clearDays();
    }
    schedule.setPrefTime(this.preferredTimeMode);
    // Only the active mode's data is written: the specific times or the range's start and end; for
    // any other mode setSpecTime(null) is called.
    if (StringUtils.areEqual(this.preferredTimeMode, "Specific Time")) {
      schedule.setSpecificTimes(this.specificTimes);
      schedule.setPrefTime("Specific Time");
    } else if (StringUtils.areEqual(this.preferredTimeMode, "Between Times")) {
      schedule.setTimeRange(this.dateRangeStartTime, this.dateRangeEndTime);
      schedule.setPrefTime("Between Times");
    } else {
      schedule.setSpecTime(null);
    }
    schedule.setEstDurMins(this.estimatedDuration);
    schedule.setPriority(this.priority);

    // The next due date is recomputed only after every schedule field has been written.
    CarePlanScheduler.updateNextDue(this.carePlan);
    this.showDemographicsBanner(PatientCache.getPatientForSwitch());
  }

  /**
   * Validation method used when pressing 'save'.
   *
   */
  @Override
  protected boolean validateScreen() {
    if (!super.validateScreen()) {
      return false;
    }
    // Checks run in order and the first failure shows its message and returns false; this one
    // refuses a time range for sub-daily frequencies, which updateRecurrenceVisibility already
    // resets to 'Any'.
    if (CarePlanSchedule.isSubDailyFrequency(this.frequencyType) && "Between Times".equals(this.preferredTimeMode)) {
      String err =
          Messages.translate("You cannot use a preferred time range if you have a repeat type of 'Hour' or 'Minute'.");
      this.preferredTimeModeField.setErrorText(err);
      return false;
    }
    // An empty specific-time list fails only for frequencies that are not sub-daily.
    if ("Specific Time".equals(this.preferredTimeMode) && DataList.isNullOrEmpty(this.specificTimes)
        && !CarePlanSchedule.isSubDailyFrequency(this.frequencyType)) { //It's okay if there's subdaily frequency
    	String err =
          Messages.translate("You must enter at least one specific preferred time for this care plan.");
    	this.specificTimeField.setErrorText(err);
    	return false;
    }
    boolean recurringOnSpecificDays = this.isRecurringOnSpecificDays();
    // Recurring on specific days needs at least one chosen day.
    if (recurringOnSpecificDays && DataList.isNullOrEmpty(this.daysSelected)) {
      String err = Messages.translate("You must select at least one day of the week to repeat the schedule on.");
      this.daysSelectedField.setErrorText(err);
      return false;
    }
    if (recurringOnSpecificDays) {
      // A non-empty result from formatIfUnlistedInList fills both {0} slots of the message and
      // blocks the save.
      String validationError =
          CarePlanValidator.formatIfUnlistedInList(this.dtStartDate, this.daysSelected);
      if (!StringUtils.isEmpty(validationError)) {
        String err =
            Messages.translateWithArg(
                "You have chosen to start this care plan on a {0} but this care plan is not set to run on {0}s. This may affect visit scheduling.",
                validationError);
        this.dtStartDateField.setErrorText(err);
        return false;
      }
    }
    // Remaining cross-field rules come from CarePlanValidator; a non-empty message is shown as an
    // alert and fails validation.
    String validationErr = CarePlanValidator.buildValidationMessage(this.estimatedDuration, this.dtStartDate,
        this.fixedRecurrence.booleanValue(), this.preferredTimeMode, this.specificTimes,
        this.frequencyType, this.frequencyVal, this.dateRangeStartTime, this.dateRangeEndTime);
    if (!StringUtils.isEmpty(validationErr)) {
      MessageDialog.showAlert(validationErr);
      return false;
    }
    return true;
  }

  /**
   * Adds the specific preferred time to the specificTime list and clears the
   * to-be-added preferred time.
   */
  private void addSpecificTime() {
    // The pending time must be set and valid; only its time of day is kept, one entry is added,
    // and the picker is cleared for the next entry.
    if (this.specificPreferredTimeToAdd != null && this.specificPreferredTimeToAdd.isValid()) {
      FuzzyDate time = DateTime2.toTimeOnly(this.specificPreferredTimeToAdd);
      this.specificTimes.add(time);
      this.specificPreferredTimeToAdd = null;
      this.specificTimeField.clearValue();
      this.refreshPreferredTimeList();
    } else {
      String err = Messages.translate("You must set a preferred time to add.");
      this.specificTimeField.setErrorText(err);
    }
  }
  
  /**
   * Rebuilds the list of specific preferred times, each with its remove action.
   */
  private void refreshPreferredTimeList() {
    // Clears and redraws every entry, so after the redraw each entry's index matches its position
    // in specificTimes.
    this.specificTimesPanel.clear();
    for (int i = 0; i < this.specificTimes.size(); i++) {
      FuzzyDate time = (FuzzyDate) this.specificTimes.get(i);
      // Text comes from string concatenation, i.e. the FuzzyDate's toString.
      String entry = time + "";
      TextOutputView subView = newTextOutput();
      subView.appendText(entry);
      // The heading is this entry's remove action, carrying index i for handleCustomButton to
      // parse.
      subView.setHeading("RemovePreferredTime_" + i);
      this.specificTimesPanel.add(subView);
    }
  }

  @Override
  public void onSelect(DataConnect origin) {
    // Origins are compared by identity with the three fields registered in onResume; any other
    // origin is only logged.
    if (origin == this.frequencyTypeField) {
      this.updateRecurrenceVisibility();
    } else if (origin == this.recurOnSpecificDayField) {
      // Toggling specific days changes both the day chips and whether the schedule counts as a
      // calendar frequency.
      this.updateDaysVisibility();
      this.updateFixedRecurrenceVisibility();
    } else if (origin == this.preferredTimeModeField) {
      this.updatePreferredTimeVisibility();
    } else {
      Log.debug("Unhandled dataconnect " + origin);
    }
  }

  private void updateRecurrenceVisibility() {
    // Sub-daily frequencies show the start-time picker, disable the preferred-time choice and
    // reset the mode to 'Any'.
    boolean isSubDaily = CarePlanSchedule.isSubDailyFrequency(this.frequencyType);
    this.dtStartTimeField.setVisible(isSubDaily);
    this.preferredTimeModeField.setPxEnabled(!isSubDaily);
    if (isSubDaily) {
      this.preferredTimeMode = "Any";
      this.preferredTimeModeField.clearValue();
    }
    //Specific days are only offered for the weekly frequency
    boolean v = this.frequencyType.equals("week");
    this.recurOnSpecificDayField.setVisible(v);
    // Needed here because leaving 'week' makes isRecurringOnSpecificDays false, so the day chips
    // must hide.
    this.updateDaysVisibility();
    // 'once' pins the interval to 1 and disables its counter, so a single occurrence cannot carry
    // another interval.
    boolean isOnce = this.frequencyType.equals("once");
    if (isOnce) {
      this.frequencyVal = 1;
      this.frequencyValField.clearValue();
    }
    //Frequency value is disabled for once
    this.frequencyValField.setPxEnabled(!isOnce);
    this.updateFixedRecurrenceVisibility();
  }
  
  private void updateFixedRecurrenceVisibility() {
    // The 'Repeat from' section is shown and required only for calendar frequencies, the same test
    // saveSchedule applies before storing fixedRecurrence.
    boolean isCalendar = CarePlanSchedule.isCalendarFrequency(this.frequencyType, this.isRecurringOnSpecificDays());
    this.repeatFromSection.setVisible(isCalendar);
    this.fixedRecurrenceField.setRequired(isCalendar);
  }
  
  private void updateDaysVisibility() {
    boolean isRecurringOnSpecificDays = this.isRecurringOnSpecificDays();
    // Required only while visible, e.g. 'week' with specific days on.
    this.daysSelectedField.setRequired(isRecurringOnSpecificDays);
    this.daysSelectedField.setVisible(isRecurringOnSpecificDays);
  }

  private void updatePreferredTimeVisibility() {
    boolean isSpecificTime = this.preferredTimeMode.equals("Specific Time");
    this.specificTimeRow.setVisible(isSpecificTime);
    // Leaving 'Specific Time' drops the pending time and the collected list, so switching modes
    // discards them.
    if (!isSpecificTime) {
      this.specificPreferredTimeToAdd = null;
      this.specificTimes = new DataList();
      this.refreshPreferredTimeList();
    }
    boolean isBetweenTimes = this.preferredTimeMode.equals("Between Times");
    this.dateRangeRow.setVisible(isBetweenTimes);
    if (!isBetweenTimes) {
      this.dateRangeStartTime = null;
      this.dateRangeEndTime = null;
    }
  }

  /**
   * Returns true if the current frequency type is weekly and recurring on
   * specific days is set.
   */
  private boolean isRecurringOnSpecificDays() {
    return this.frequencyType.equals("week") && this.recurOnSpecificDay;
  }
  
  /**
   * The get/set pairs below match the fields' source property names, e.g. 'DtStartDate' with
   * getDtStartDate and setDtStartDate.
   */
  public FuzzyDate getDtStartDate() {
    return this.dtStartDate;
  }

  public void setDtStartDate(FuzzyDate value) {
    this.dtStartDate = value;
  }

  public FuzzyDate getDtStartTime() {
    return this.dtStartTime;
  }

  public void setDtStartTime(FuzzyDate value) {
    this.dtStartTime = value;
  }

  public long getFrequencyVal() {
    return this.frequencyVal;
  }

  public void setFrequencyVal(long value) {
    this.frequencyVal = value;
  }

  public String getFrequencyType() {
    return this.frequencyType;
  }

  public void setFrequencyType(String value) {
    this.frequencyType = value;
  }

  public boolean getRecurOnSpecificDay() {
    return this.recurOnSpecificDay;
  }

  public void setRecurOnSpecificDay(boolean value) {
    this.recurOnSpecificDay = value;
  }

  public DataList getDaysSelected() {
    return this.daysSelected;
  }

  public void setDaysSelected(DataList value) {
    this.daysSelected = value;
  }

  public Boolean getFixedRecurrence() {
    return this.fixedRecurrence;
  }

  public void setFixedRecurrence(Boolean value) {
    this.fixedRecurrence = value;
  }

  public String getPreferredTimeMode() {
    return this.preferredTimeMode;
  }

  public void setPreferredTimeMode(String value) {
    this.preferredTimeMode = value;
  }

  public FuzzyDate getSpecificPreferredTimeToAdd() {
    return this.specificPreferredTimeToAdd;
  }

  public void setSpecificPreferredTimeToAdd(FuzzyDate value) {
    this.specificPreferredTimeToAdd = value;
  }
  
  public FuzzyDate getDateRangeStartTime() {
    return this.dateRangeStartTime;
  }
  
  public void setDateRangeStartTime(FuzzyDate value) {
    this.dateRangeStartTime = value;
  }
  
  public FuzzyDate getDateRangeEndTime() {
    return this.dateRangeEndTime;
  }
  
  public void setDateRangeEndTime(FuzzyDate value) {
    this.dateRangeEndTime = value;
  }
  
  public long getEstimatedDuration() {
    return this.estimatedDuration;
  }
  
  public void setEstimatedDuration(long value) {
    this.estimatedDuration = value;
  }
  
  public String getPriority() {
    return this.priority;
  }
  
  public void setPriority(String value) {
    this.priority = value;
  }
}
