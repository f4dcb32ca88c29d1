/*
 * Books a visit for the active patient. The constructor takes the staff-member options and loads
 * the patient's active referrals, sorted, and care plans. createLayout binds widgets to the
 * screen's properties by name. The Book button validates and then runs BookVisitTask in the
 * background, with BookingResultHandler receiving the result. While the screen is resumed it
 * listens to the staff, date and care-plan fields. Each change recomputes two warnings: selected
 * care plans that already have a visit on the chosen day, and skillsets those plans require that
 * the staff member lacks. When visitBooked is true, finishing the screen runs a VisitBookedToast.
 */
package app.clinical;

/**
 * The screen where one can book a visit.
 *
 */
public final class MobileBookVisitScreen extends MobileScreen
  implements SelectionListener {
  /**
   * Caps the comments field at 600 characters.
   */
  private static final int MAX_COMMENTS_LENGTH = 600;

	StaffRole staffMember = null;
  /**
   * Defaults to the moment of construction. Left unchanged it fails validation, because by then
   * the validation time is later, so dtStart is not after it.
   */
  FuzzyDate dtStart = DateTime2.now();
  Referral referralInto = null;
  String comments = "";
  /**
   * Bound to the care-plan chip group. Every list over it casts its items to CarePlan.
   */
  private DataList carePlansSelected = new DataList();

  private DataList linkableReferrals = new DataList();
  private DataList carePlanList = new DataList();
	private DataList patients = new DataList();

  private String skillsetsMessage = "";
  private String carePlansMessage = "";
	/**
	 * Only when true does finishing the screen run the booked-visit toast.
	 */
	boolean visitBooked = false;

  //Interface elements
  private TextItemView staffMemberField2 = null;
  private DateFieldView dtStartField2 = null;
  private TextItemView referralField2 = null;
  private TextInput commentsField = null;
  private ChipGroup carePlansField2 = null;
  private TextView carePlansWarning = null;
  private TextView skillsetsWarning = null;

  /**
   * Instantiates a new book visit screen.
   *
   * @param patients
   *          the staff members offered for the visit
   */
  public MobileBookVisitScreen(DataList patients) {
    // The patients list becomes the staff-member options in createLayout.
    super();
    
    this.setTitleTx2("Book Visit");
    
    this.patients = patients;
    
    // Runs in the constructor so the referral and care-plan lists exist when createLayout builds
    // their options from them.
    this.loadReferralsAndCarePlans();
  }

  private void loadReferralsAndCarePlans() {
    Patient patient = PatientCache.getActivePatient();

    // Assemble referrals
    linkableReferrals = Referral.getActiveReferrals(patient);
    linkableReferrals.sortBy(Referral.SORT_KEY, true);

    // Assemble active careplans
    carePlanList = CarePlan.getActiveCarePlans(patient);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Listeners are added on resume and removed on pause, so warnings are only recomputed while
    // the screen is showing. This assumes createLayout has already created the fields.
    this.staffMemberField2.addChangeListener(this);
    this.dtStartField2.addChangeListener(this);
    this.carePlansField2.addChangeListener(this);

    // Brings both warnings up to date with the current values on each return to the screen.
    this.refreshWarnings();
  }

  @Override
  public void onPause() {
    super.onPause();
    
    this.staffMemberField2.removeChangeListener(this);
    this.dtStartField2.removeChangeListener(this);
    this.carePlansField2.removeChangeListener(this);
  }

  @Override
  protected Widget2 createLayout() {
    
    this.setFloatingActionButtonLabel("Book", "visits");
    
    VerticalPanel scrollContentPanel = this.newFlexRow(Orientation.VERTICAL);
    
    this.staffMemberField2 = newToggleTx("Staff Member", true);
    this.staffMemberField2.setSourceProperty("StaffMember");
    // A blank option is offered, and setRequired then rejects leaving it blank.
    AnswerMap staffMemberOptions = AnswerMap.fromValuesWithBlank(this.patients);
    this.staffMemberField2.setOptions(staffMemberOptions);
    this.staffMemberField2.setRequired(true);
    scrollContentPanel.add(this.staffMemberField2);
    
    //Skillsets warning
    this.skillsetsWarning = newLabelTranslated("");
    this.skillsetsWarning.setMaxLines(0);
    this.skillsetsWarning.setStyle(TextStyle.BODY);
    scrollContentPanel.add(skillsetsWarning);
    
    this.dtStartField2 = this.newChoiceTx(DateInputType.DATE_TIME, "Date");
    this.dtStartField2.setSourceProperty("DtStart");
    this.dtStartField2.setShowTime(true);
    this.dtStartField2.setShowDate(true);
    this.dtStartField2.setRequired(true);
    scrollContentPanel.add(this.dtStartField2);
    
    //Care plan warning
    this.carePlansWarning = newLabelTranslated("");
    this.carePlansWarning.setMaxLines(0);
    this.carePlansWarning.setStyle(TextStyle.BODY);
    scrollContentPanel.add(carePlansWarning);
    
    this.referralField2 = newToggleTx("Linked referral", true);
    this.referralField2.setSourceProperty("ReferralInto");
    AnswerMap referralMap = AnswerMap.fromValuesWithBlank(this.linkableReferrals);
    this.referralField2.setOptions(referralMap);
    // A linked referral is only required when the current user is active.
    this.referralField2.setRequired(Session2.isCurrentUserActive());
    scrollContentPanel.add(this.referralField2);
    
    this.commentsField = newTextFieldTx(true, "Comments");
    this.commentsField.setMaximumLength(MAX_COMMENTS_LENGTH);
    this.commentsField.setSourceObject(this);
    this.commentsField.setSourceProperty("Comments");
    scrollContentPanel.add(this.commentsField);
    
    DelegatingLayout carePlanSection = scrollContentPanel.add(newSectionTitled(Orientation.VERTICAL, "Linked care plans"));
    this.carePlansField2 = carePlanSection.add(new ChipGroup(this, true));
    this.carePlansField2.setSourceProperty("CarePlansSelected");
    // Care plans get no blank option, because the chip group allows an empty selection.
    AnswerMap carePlanMap = AnswerMap.fromValues(this.carePlanList);
    this.carePlansField2.setOptions(carePlanMap);
    return scrollContentPanel;
  }

  @Override
  public boolean handleCustomButton(String action) {
    // Book returns true whether or not validation passed. Other commands return false without
    // reaching the superclass.
    if (action.equals("Book")) {
      if (validateScreen()) {
        //Book the visit in the background.
        bookVisit();
      }
      return true;
    }
    
    return false;
  }
  
  @Override
  public Runnable getRunnableToRunAfterFinishScreen() {
    if (this.visitBooked) {
      return new VisitBookedToast(this);
    }
    
    return super.getRunnableToRunAfterFinishScreen();
  }
  
  @Override
  public void onSelect(DataConnect origin) {
    // Matched by identity against the three listened fields; any other source is only logged.
    if (origin == this.carePlansField2 || origin == this.dtStartField2 || origin == this.staffMemberField2) {
      this.refreshWarnings();
    } else {
      Log.debug("Unexpected dataConnect " + origin);
    }
  }

  /**
   * Each label is hidden when its message is blank, and otherwise shows the message.
   */
  private void refreshWarnings() {
    this.updateCarePlanWarning();
    this.getMissingSkillsetsMessage();

    this.carePlansWarning.setVisible(!StringUtils.isBlank(this.carePlansMessage));
    this.carePlansWarning.setText(this.carePlansMessage);

    this.skillsetsWarning.setVisible(!StringUtils.isBlank(this.skillsetsMessage));
    this.skillsetsWarning.setText(this.skillsetsMessage);
  }
  
  private void bookVisit() {
    // The task and the handler both get this screen, so they can read its bound properties.
    BackgroundTasks.runInBackground(new BookVisitTask(this), new BookingResultHandler(this), "Booking visit");
  }
  
  /**
   * Builds a visit care plan link for each selected care plan.
   */
  final DataList buildVisitLinks() {
    DataList retval = new DataList();
    for (int i = 0; i < this.carePlansSelected.size(); i++) {
      String id = ((CarePlan) this.carePlansSelected.get(i)).getUniqueId();
      VisitCarePlanLink link = new VisitCarePlanLink();
      link.setCarePlanUniqueId(id);
      retval.add(link);
    }
    return retval;
  }
  
  @Override
	public boolean validateScreen() {
	  if (!super.validateScreen()) {
	    return false;
	  }
	  
	  FuzzyDate now = DateTime2.now();
	  if (!this.dtStart.isAfter(now)) {
      MessageDialog.showFieldError(this.dtStartField2, "The visit must be in the future.");
	    return false;
	  }
	  // Plans whose unique id starts with "UNSAVED_" have not been saved yet and block booking.
	  if (this.hasUnsavedCarePlans()) {
	    MessageDialog.showFieldError(this.carePlansField2, "You cannot link a visit to care plans that have not yet been saved to SystmOne.");
	    return false;
	  }
	  return true;
  }
  
  /**
   * Builds the warning listing the selected care plans that already have a visit booked on the chosen day.
   */
  private void updateCarePlanWarning() {
    DataList carePlansWithVisits = new DataList();
    for (int i = 0; i < this.carePlansSelected.size(); i++) {
      CarePlan cpiter = (CarePlan) this.carePlansSelected.get(i);
      cpiter.getUniqueId();
      if (cpiter.hasBookingOn(this.dtStart.dateValue())) {
        carePlansWithVisits.add(cpiter.getName7());
      }
    }

    this.carePlansMessage = "";
    if (!DataList.isNullOrEmpty(carePlansWithVisits)) {
      this.carePlansMessage = Messages.translateWithArg(
          "The following care plans already have at least one linked visit booked on this day: {0}", DataList.join(carePlansWithVisits, "; "));
    }
  }
  
  /**
   * Stores its result in skillsetsMessage rather than returning it. With no staff member the staff
   * skillsets are empty, so every required skillset is listed. Example: "Wound care" requires X
   * and Y and the staff member has X, giving "Wound care: Y".
   */
  public void getMissingSkillsetsMessage() {
    DataList temp = new DataList();
    DataList staffMemberSkillsets = new DataList();

    if (this.staffMember != null) {
      staffMemberSkillsets = this.staffMember.getSkillsets();
    }

    // Map: care plan -> skillsets
    KeyValueMap hmCarePlnuToSkillsets = this.getHmCarePlanToSkillsets();
    DataList carePlanKeys = hmCarePlnuToSkillsets.keyList();
    for (int i = 0; i < carePlanKeys.size(); i++) {
      CarePlan cpiter = (CarePlan) carePlanKeys.get(i);
      // Skillsets required by the care plan but missing from the staff member
      DataList excessKeys = DataList.difference((DataList) hmCarePlnuToSkillsets.get(cpiter), staffMemberSkillsets);
      if (!DataList.isNullOrEmpty(excessKeys)) {
        String carePlanName = cpiter.getName7();
        DataList mappedKeys = new DataList();
        for (int j = 0; j < excessKeys.size(); j++) {
          mappedKeys.add(((PrunitChoice) excessKeys.get(j)).getName());
        }
        temp.add(carePlanName + ": " + DataList.join(mappedKeys, ", "));
      }
    }
    this.skillsetsMessage = "";
    if (!DataList.isNullOrEmpty(temp)) {
      this.skillsetsMessage = Messages.translateWithArg(
          "The assigned staff member for this visit does not have the following skill sets that the linked care plans require: {0}", DataList.join(temp, "; "));
    }
  }

  // Map: care plan -> skillsets
  public KeyValueMap getHmCarePlanToSkillsets() {
    // Keys are the selected CarePlan objects. Each value item is later cast to PrunitChoice
    // and compared with the staff member's skillsets, so getSkillsetUniqueId must yield objects of that type.
    KeyValueMap retval = new KeyValueMap();

    // Collect each care plan's skillsets
    for (int i = 0; i < this.carePlansSelected.size(); i++) {
      CarePlan cpIter = (CarePlan) this.carePlansSelected.get(i);

      DataList cpSkillsets = cpIter.getResponsibilities(false);
      DataList skillsetIds = new DataList();
      for (int j = 0; j < cpSkillsets.size(); j++) {
        skillsetIds.add(((CarePlanSkillset) cpSkillsets.get(j)).getSkillsetUniqueId());
      }
      // A plan with no responsibilities maps to an empty list, so it adds nothing to the warning.
      retval.put(cpIter, skillsetIds);
    }
    return retval;
  }

  private boolean hasUnsavedCarePlans() {
    for (int i = 0; i < this.carePlansSelected.size(); i++) {
      // Returns at the first unsaved plan found.
      if (((CarePlan) this.carePlansSelected.get(i)).getUniqueId().startsWith("UNSAVED_")) {
        return true;
      }
    }
    return false;
  }

  public StaffRole getStaffMember() {
    return this.staffMember;
  }

  /**
   * These accessors pair with the "StaffMember" source property set in createLayout. The other
   * pairs below match their own property names in the same way.
   */
  public void setStaffMember(StaffRole value) {
    this.staffMember = value;
  }

  public FuzzyDate getDtStart() {
    return this.dtStart;
  }

  public void setDtStart(FuzzyDate value) {
    this.dtStart = value;
  }

  public Referral getReferralInto() {
    return this.referralInto;
  }

  public void setReferralInto(Referral value) {
    this.referralInto = value;
  }

  public String getComments() {
    return this.comments;
  }

  public void setComments(String value) {
    this.comments = value;
  }

  public DataList getCarePlansSelected() {
    return this.carePlansSelected;
  }

  public void setCarePlansSelected(DataList value) {
    this.carePlansSelected = value;
  }

  /**
   * Loads the staff members who see patients, then displays the booking visit dialog.
   */
  public static void isReady() {
    // Both steps run through BackgroundTasks, and the handler receives what the loader produced.
    BackgroundTasks.runInBackground(new PatientListLoader(), new PatientListHandler(), "Retrieving staff members");
  }
}
