/*
 * Shared base for patient visits and appointments: it stores the patient link, referral id,
 * contact outcome and a copy of the patient, and leaves status, dates and type to subclasses.
 * writeFields and readFields handle the shared attributes and child records and then call
 * writeRecord and readSubclassFields for the subclass part. Static helpers gather events from
 * EntityCache, visits from listTypeB and appointments from listTypeA, and filter, count or sort
 * them by status, patient, name, type and date windows. Time windows use today's date and, for the
 * download window, a session setting and the current user's kind.
 */
package app.clinical;

import java.util.HashMap;

public abstract class PatientEvent extends RefreshableEntity implements SummaryProvider, ResultCallback, Searchable
{
  /**
   * These strings are matched literally by matchesStatus and cancelWithReason, and the last three
   * are also the keys returned by getCancelReasons.
   */
  public static final String FINISHED = "Finished";
  public static final String PENDING = "Pending";
  public static final String ALL = "All";
  public static final String CANCELLED_BY_PATIENT = "Cancelled by Patient";
  public static final String CANCELLED_BY_UNIT = "Cancelled by Unit";
  public static final String NO_ACCESS_TO_PROPERTY = "No Access to Property";
  /**
   * Null until set or read; getPendingForPatient calls equals on it for every cached event.
   */
  private String patientUniqueId = null;
  private String referralInUniqueId = null;
  private ContactOutcome contactOutcome = null;
  private String patientName = "";
  /**
   * A private copy of the patient, made by setPatient or readFields, not the caller's object.
   */
  private Patient patient = null;
  public static final int VALUE_1 = 1;
  public static final int VALUE_0 = 0;
  public static final int VALUE_7 = 7;

  public abstract void writeRecord(XmlTag tag, boolean detailed);

  public abstract void readSubclassFields(XmlTag tag);

  @Override
  public abstract FuzzyDate getDtEvent();

  public abstract boolean isCancelled();

  public abstract boolean isOpen();

  public abstract boolean isLocked();

  public abstract String getStatusLabel();

  public abstract String getVisitType();

  public abstract String getClinicianUniqueId();

  public abstract boolean isAppointmentType();

  public abstract boolean isVisitTypeA();

  public abstract boolean isVisitTypeB();

  public abstract boolean isVisitTypeC();

  public abstract void markAsCompleted();

  public abstract void markAsArrived();

  public abstract void markAsCancelledByPatient();

  public abstract void markAsCancelledByUnit();

  public abstract void markAsNoAccess();

  public abstract String getSubtitle();

  public abstract String getDetail();

  public abstract String getSecondaryText();

  public abstract String getFooterText();

  @Override
  public final String getPatientUniqueId()
  {
    return this.patientUniqueId;
  }

  public final void setPatientUniqueId(String patientId)
  {
    this.patientUniqueId = patientId;
  }

  public final String getReferralInUniqueId()
  {
    return this.referralInUniqueId;
  }

  public final void setReferralInUniqueId(String referralInUniqueId)
  {
    this.referralInUniqueId = referralInUniqueId;
  }

  public final ContactOutcome getContactOutcome()
  {
    return this.contactOutcome;
  }

  public final void setContactOutcome(ContactOutcome outcome)
  {
    this.contactOutcome = outcome;
  }

  public final Patient getPatient() {
    return this.patient;
  }

  @Override
  public void setPatient(Patient patient) {
    // Copies the patient through its XML form so later edits to the caller's Patient do not reach
    // this event; a null patient throws here.
    XmlTag patientXml = patient.toXml();
    Patient newPatient = new Patient();
    newPatient.fromData(patientXml);
    this.patient = newPatient;
  }

  @Override
  public final void writeFields(XmlTag tag, boolean isMissed) {
    tag.setAttributeIfNotBlank("PatientUniqueId", this.patientUniqueId);
    // Null is skipped but an empty referral id is still written, unlike the blank checks on the
    // other two attributes.
    tag.setAttributeIfNotNull("ReferralInUniqueId", this.referralInUniqueId);
    tag.setAttributeIfNotBlank("PatientName", this.patientName);
    // Children go after the shared attributes, and the subclass record goes last. readFields reads
    // them back the same way. The patient goes as its header record (as a task writes its patient),
    // not its whole tree, whose visits and slots would each carry the patient again.
    if (this.patient != null) {
      tag.addChild(this.patient.toRecord());
    }
    if (this.contactOutcome != null) {
      tag.addChild(this.contactOutcome.toXml(isMissed));
    }
    writeRecord(tag, isMissed);
  }

  @Override
  protected final void readFields(XmlTag tag) {
    this.patientUniqueId = tag.getAttributeOrEmpty("PatientUniqueId");
    this.referralInUniqueId = tag.getAttribute("ReferralInUniqueId");
    this.patientName = tag.getAttributeOrEmpty("PatientName");
    // When no Patient or ContactOutcome child is present the existing field is left as it was, not
    // cleared.
    XmlTag oTag = tag.getSingleChildByName("Patient");
    if (oTag != null) {
      this.patient = new Patient();
      this.patient.fromData(oTag);
    }
    oTag = tag.getSingleChildByName("ContactOutcome");
    if (oTag != null) {
      this.contactOutcome = new ContactOutcome();
      this.contactOutcome.fromData(oTag);
    }
    readSubclassFields(tag);
  }

  /**
   * True when the event date falls inside a window around today, with both ends
   * inclusive. The end is offset by the DaysToDownloadPatientBeforeAppointment setting.
   */
  /**
   * Applies the start action (markAsCompleted: a visit is marked started) before the event is
   * saved.
   */
  public void prepareForSave()
  {
    markAsCompleted();
  }

  /**
   * A working copy of this event (same id) for cancelling and rebooking, so the shown event is
   * left as it is until the copy is saved.
   */
  public UniqueEntity getRebookedEvent()
  {
    return copy();
  }

  public boolean isOutsideDownloadWindow()
  {
    return !isWithinDownloadWindow();
  }

  /** Only appointments held by video are video consultations (Appointment5 overrides this). */
  public boolean isVideoConsultation()
  {
    return false;
  }

  public boolean isWithinDownloadWindow()
  {
    Organisation currentUser = Session2.getCurrentUser();
    // Each bound is its own copy of today, so shifting one does not move the other.
    FuzzyDate startDate = FuzzyDate.today();
    FuzzyDate endDate = FuzzyDate.today();
    // Example: with the setting at 3, the end is today plus 3 units and a non-general-practice
    // start is today minus 1, so events from one unit before today to three after count.
    endDate.addUnits(Session2.getIntSetting("DaysToDownloadPatientBeforeAppointment"), 5);

    // For general practice users the window starts at today itself. Other users get
    // one extra unit before it.
    if (currentUser.isGeneralPractice())
      startDate.addUnits(0, 5);
    else {
      startDate.addUnits(-1, 5);
    }

    FuzzyDate date = getDtEvent();

    // Both ends are inclusive: an event exactly on startDate or endDate is inside.
    if ((!date.isBefore(startDate)) && (!date.isAfter(endDate))) {
      return true;
    }
    return false;
  }

  /**
   * Checks in order: isStageFive must hold for the current user, the event must have a non-blank
   * patient id, and unless ignoreWorkPlanActivity is true it must have a contact outcome; any
   * failure returns false.
   */
  public boolean canBeSubmitted(boolean ignoreWorkPlanActivity)
  {
    if (!Session2.getCurrentUser().isStageFive()) {
      return false;
    }

    if (StringUtils.isBlank(this.patientUniqueId)) {
      return false;
    }

    if ((!ignoreWorkPlanActivity) && (this.contactOutcome == null)) {
      return false;
    }

    return true;
  }

  /**
   * Prefers the attached patient's first name and falls back to the stored patientName, which may
   * be empty.
   */
  public String getDisplayName() {
    if (this.patient != null) {
      return this.patient.getFirstName();
    }
    return this.patientName;
  }

  /**
   * The window runs from one day before to seven days after today, inclusive.
   */
  public static boolean isWithinRecentWindow(FuzzyDate targetDate)
  {
    // For example an event eight days ahead fails the upper bound and one two days back fails the
    // lower bound.
    int lookbackDays = -1;
    FuzzyDate lowerBound = FuzzyDate.today();
    lowerBound.addUnits(lookbackDays, 5);
    int lookaheadDays = 7;
    FuzzyDate upperBound = FuzzyDate.today();
    upperBound.addUnits(lookaheadDays, 5);

    return (!targetDate.isBefore(lowerBound)) && (!targetDate.isAfter(upperBound));
  }

  /**
   * Visits are checked before appointments and the result keeps that order, without sorting.
   */
  public static DataList filterByStatus(String filter, FuzzyDate minDate)
  {
    DataList statusFiltered = new DataList();

    DataList visitTypeB = EntityCache.listTypeB();
    DataList visitTypeA = EntityCache.listTypeA();
    DataList allVisits = new DataList();
    allVisits.addAll(visitTypeB);
    allVisits.addAll(visitTypeA);

    int total = allVisits.size();
    for (int i = 0; i < total; i++) {
      PatientEvent visit = (PatientEvent)allVisits.get(i);
      if (visit.matchesStatus(filter, minDate)) {
        statusFiltered.add(visit);
      }
    }
    return statusFiltered;
  }

  /**
   * A blank search keeps every status match; otherwise the lower-cased text goes to filterByName.
   */
  public static DataList filterByStatusAndName(String filter, FuzzyDate minDate, String searchText)
  {
    DataList statusFiltered = filterByStatus(filter, minDate);

    if (!StringUtils.isBlank(searchText)) {
      String lowerCaseText = searchText.toLowerCase();
      statusFiltered = filterByName(statusFiltered, lowerCaseText);
    }

    return statusFiltered;
  }

  /**
   * Returns a new list; events is not changed.
   */
  public static DataList filterByName(DataList events, String searchText)
  {
    DataList filteredEvents = new DataList();

    int total = events.size();
    for (int i = 0; i < total; i++) {
      PatientEvent event = (PatientEvent)events.get(i);
      if (event.matchesSearch(searchText)) {
        filteredEvents.add(event);
      }
    }
    return filteredEvents;
  }

  /**
   * Events before minDate are dropped first. Then "All" keeps the rest, "Pending" keeps open ones,
   * "Finished" keeps closed ones, and any other filter text keeps nothing.
   */
  private boolean matchesStatus(String filter, FuzzyDate minDate)
  {
    FuzzyDate eventDate = getDtEvent();
    if (!eventDate.isOnOrAfter(minDate)) {
      return false;
    }

    return (filter.equals("All")) || ((filter.equals("Pending")) && (isOpen())) || ((filter.equals("Finished")) && (!isOpen()));
  }

  public boolean isVisit()
  {
    return this instanceof Visit;
  }

  @Override
  public boolean isNewRecord()
  {
    // Locked events are never new. Unless ShowVaccinationScreenClinicianApp is on, the event must
    // belong to the signed-in staff member, and in every case its date must fall in the recent
    // window.
    if (isLocked()) {
      return false;
    }

    String currentUserId = Session2.getStaffMember().getUniqueId();
    String clinicianId = getClinicianUniqueId();

    if (!Session2.isSettingEnabled("ShowVaccinationScreenClinicianApp")) {
      if ((clinicianId == null) || (!clinicianId.equals(currentUserId))) {
        return false;
      }
    }
    if (!isWithinRecentWindow(getDtEvent())) {
      return false;
    }

    return true;
  }

  @Override
  public boolean isSynced()
  {
    return true;
  }

  /**
   * One entry keyed "Visit" or "Appt" by subclass; any other subclass gets an empty map.
   */
  public HashMap getEventIdMap() {
    HashMap eventIds = new HashMap();
    String eventUid = getUniqueId();

    if ((this instanceof Visit))
      eventIds.put("Visit", eventUid);
    else if ((this instanceof Appointment5)) {
      eventIds.put("Appt", eventUid);
    }

    return eventIds;
  }

  /**
   * Takes open, uncancelled cached events of any date whose patient id equals patientId, then
   * sorts them by date and reversed name.
   */
  public static DataList getPendingForPatient(String patientId)
  {
    DataList filteredEvents = new DataList();

    DataList allVisits = new DataList();
    allVisits.addAll(EntityCache.listTypeB());
    allVisits.addAll(EntityCache.listTypeA());

    for (int i = 0; i < allVisits.size(); i++) {
      PatientEvent event = (PatientEvent)allVisits.get(i);
      boolean isPending = (event.isOpen()) && (!event.isCancelled());
      String eventPatientId = event.getPatientUniqueId();

      if ((isPending) && (eventPatientId.equals(patientId))) {
        filteredEvents.add(event);
      }
    }
    filteredEvents.sortBy(SORT_BY_DATE_AND_NAME);
    return filteredEvents;
  }

  /**
   * Visits use getDtRequested and isPending, and appointments use getStart and isOpen, rather than
   * getDtEvent. Each counts only from today onward, so one requested yesterday is left out.
   */
  public static int countCurrentPending()
  {
    int pendingCount = 0;

    DataList visits = EntityCache.listTypeB();
    int len = visits.size();
    FuzzyDate today = FuzzyDate.today();
    for (int i = 0; i < len; i++) {
      Visit visit = (Visit)visits.get(i);
      boolean pastCutoff = visit.getDtRequested().isOnOrAfter(today);
      if ((visit.isPending()) && (pastCutoff)) {
        pendingCount++;
      }
    }
    DataList appointments = EntityCache.listTypeA();
    len = appointments.size();
    for (int i = 0; i < len; i++) {
      Appointment5 appointment = (Appointment5)appointments.get(i);
      boolean pastCutoff = appointment.getStart().isOnOrAfter(today);
      if ((appointment.isOpen()) && (pastCutoff)) {
        pendingCount++;
      }
    }
    return pendingCount;
  }

  /**
   * Text for the span between now and the event date, as FuzzyDate.formatBetween renders it.
   */
  public static String formatDtEvent(PatientEvent event)
  {
    FuzzyDate eventDate = event.getDtEvent();
    return FuzzyDate.formatBetween(FuzzyDate.now(), eventDate);
  }

  /**
   * Skips closed and cancelled events and any not strictly after now. Among the rest of the given
   * type the earliest date wins, and on equal dates the first one found is kept; null when none
   * match.
   */
  public static PatientEvent findEarliestOfType(int visitType, DataList visits)
  {
    PatientEvent earliest = null;
    FuzzyDate targetDate = FuzzyDate.now();

    int len = visits.size();
    for (int i = 0; i < len; i++) {
      PatientEvent event = (PatientEvent)visits.get(i);

      if ((!event.isOpen()) || (event.isCancelled())) {
        continue;
      }
      FuzzyDate eventDate = event.getDtEvent();

      if (event.getTypeCode() == visitType) {
        if (eventDate.isAfter(targetDate)) {
          if (earliest == null)
            earliest = event;
          else if (eventDate.isBefore(earliest.getDtEvent()))
            earliest = event;
        }
      }
    }
    return earliest;
  }

  /**
   * Keeps entries of the given type code that are open and not cancelled, in their original order.
   */
  public static DataList filterByType(DataList events, int targetType)
  {
    DataList filtered = new DataList();

    int total = events.size();
    for (int i = 0; i < total; i++) {
      PatientEvent entry = (PatientEvent)events.get(i);

      if ((entry.getTypeCode() == targetType) && (
        (entry.isOpen()) && (!entry.isCancelled()))) {
        filtered.add(entry);
      }

    }

    return filtered;
  }

  /**
   * Same open-and-not-cancelled test as getPendingForPatient, on the given list instead of the
   * cache, then sorted.
   */
  public static DataList getPendingEvents(DataList source)
  {
    DataList pendingEvents = new DataList();

    int total = source.size();
    for (int i = 0; i < total; i++) {
      PatientEvent event = (PatientEvent)source.get(i);
      boolean isPending = (event.isOpen()) && (!event.isCancelled());
      if (isPending) {
        pendingEvents.add(event);
      }
    }

    pendingEvents.sortBy(SORT_BY_DATE_AND_NAME);
    return pendingEvents;
  }

  /**
   * Counts cancelled events whether or not they are open.
   */
  public static int countCancelled(DataList source)
  {
    int cancelledCount = 0;

    int total = source.size();
    for (int i = 0; i < total; i++) {
      PatientEvent event = (PatientEvent)source.get(i);
      if (event.isCancelled()) {
        cancelledCount++;
      }
    }
    return cancelledCount;
  }

  /**
   * Without a network connection it only shows an error; otherwise it puts the visit and
   * appointment downloads at the front of the job queue.
   */
  public static void refreshScreen()
  {
    if (!ApiRequests.canSendMessages()) {
      Messages.showError("You cannot refresh the screen because there is no network connection available.");
    }
    else
    {
      JobQueue.getInstance().enqueueFront(new VisitDownloadJob());
      JobQueue.getInstance().enqueueFront(new AppointmentDownloadTask());
    }
  }

  /**
   * Keeps the status matches that are open or cancelled, so finished events that were not
   * cancelled are dropped even under "Finished".
   */
  public static DataList filterActiveByStatus(String status, FuzzyDate date)
  {
    DataList statusFiltered = filterByStatus(status, date);

    DataList filteredEvents = new DataList();
    for (int i = 0; i < statusFiltered.size(); i++) {
      PatientEvent event = (PatientEvent)statusFiltered.get(i);
      if ((event.isOpen()) || (event.isCancelled())) {
        filteredEvents.add(event);
      }
    }

    return filteredEvents;
  }

  public static DataList getPendingEventsForPatient(Patient selectedPatient)
  {
    DataList appNotifyDataList = selectedPatient.getAppointments();
    DataList visitNotifyDataList = selectedPatient.getVisits();

    DataList pendingEvents = new DataList(appNotifyDataList);
    pendingEvents.addAll(visitNotifyDataList);

    // Walks backwards so removing index i does not shift entries still to be checked. Closed,
    // cancelled and past events go.
    for (int i = pendingEvents.size() - 1; i >= 0; i--) {
      PatientEvent event = (PatientEvent)pendingEvents.get(i);
      FuzzyDate eventDate = event.getDtEvent();

      if ((!event.isOpen()) || (event.isCancelled()) || (FuzzyDate.isPastDate(eventDate))) {
        pendingEvents.remove(i);
      }
    }

    pendingEvents.sortBy(SORT_BY_DATE_AND_NAME);
    return pendingEvents;
  }

  /**
   * True when any search term contains the text, ignoring case; an event with no terms never
   * matches.
   */
  public boolean matchesSearch(String searchText)
  {
    DataList terms = getSearchTerms();
    for (int i = 0; i < terms.size(); i++) {
      String term = (String)terms.get(i);
      if (StringUtils.containsIgnoreCase(term, searchText)) {
        return true;
      }
    }
    return false;
  }

  public static String formatDateRange(FuzzyDate date, FuzzyDate secondDate)
  {
    return formatDateRange(date, secondDate, true);
  }

  /**
   * Example: two different dates with showRange true give the first date's short text, " - ", then
   * the end of the second; a null or equal second date gives just the first. With showRange false
   * only the start of the first date is shown.
   */
  public static String formatDateRange(FuzzyDate date, FuzzyDate secondDate, boolean showRange)
  {
    String result;
    if (!showRange) {
      result = FuzzyDate.startOf(date).toShortString();
    } else {
      result = date.toShortString();
      String separator;
      if ((secondDate != null) && (!secondDate.equals(date))) {
        separator = " - ";
        String endLabel = FuzzyDate.endOf(secondDate).toShortString();
        result = StringConcat.concatAll(result, separator, endLabel);
      }
    }
    return result;
  }

  public boolean isEditable()
  {
    return false;
  }

  public String getSecondaryLabel() {
    return "";
  }

  public String getTertiaryLabel() {
    return "";
  }

  public String getQuaternaryLabel() {
    return "";
  }

  /**
   * Used by the pending-event lists; keys come from EventSortKeyBuilder, date then reversed
   * lower-cased name words.
   */
  public static final FieldComparator SORT_BY_DATE_AND_NAME = new EventSortKeyBuilder();

  public boolean isOpenAndActive() {
    // True only for open events that are neither locked nor loaded.
    return isOpen() && !isLocked() && !isLoaded();
  }

  @Override
  public boolean isStorable() {
    return false;
  }

  /**
   * Hands the linker on to the contact outcome and the patient copy, when each is present.
   */
  @Override
  public void onResult(ReferenceDataLinker linker) {
    if (this.contactOutcome != null) {
      this.contactOutcome.onResult(linker);
    }
    if (this.patient != null)
      this.patient.onResult(linker);
  }

  public String getExtraInfo()
  {
    return "";
  }

  /**
   * Orders by event date, then unique id, through EventSortKeys.
   */
  public static FieldComparator SORT_BY_DATE = new EventSortKeys();

  /**
   * Each entry's key is the plain reason string that cancelWithReason matches, and its value the
   * translated label for display.
   */
  public static DataList getCancelReasons() {
    DataList reasons = new DataList();
    reasons.add(new ChoiceEntry("Cancelled by Patient", TranslationCalls.translate("Cancelled by Patient")));
    reasons.add(new ChoiceEntry("Cancelled by Unit", TranslationCalls.translate("Cancelled by Unit")));
    reasons.add(new ChoiceEntry("No Access to Property", TranslationCalls.translate("No Access to Property")));
    return reasons;
  }

  /**
   * An unrecognised reason is only logged, leaving the event unchanged; a null reason throws.
   */
  public void cancelWithReason(String reason) {
    if (reason.equals("No Access to Property"))
      markAsNoAccess();
    else if (reason.equals("Cancelled by Patient"))
      markAsCancelledByPatient();
    else if (reason.equals("Cancelled by Unit"))
      markAsCancelledByUnit();
    else
      DiagnosticLog.logErrorMessage("Unknown cancelReason: " + reason);
  }

  /**
   * Gives a new event its id and marks it for saving.
   */
  public void initialiseNew()
  {
    initNew();
  }

  /** Whether the event can be finished now (same as isVisitTypeA). */
  public boolean canBeFinished()
  {
    return isVisitTypeA();
  }

  /** Whether the event can be cancelled now (same as isVisitTypeB). */
  public boolean canBeCancelled()
  {
    return isVisitTypeB();
  }

  /** Open events are the ones still to act on. */
  public boolean isActionable()
  {
    return isOpen();
  }

  public String getPatientId()
  {
    return getPatientUniqueId();
  }

  /** Active events are the open ones: a pending visit, or an appointment in an active status. */
  public boolean isActive()
  {
    return isOpen();
  }
}
