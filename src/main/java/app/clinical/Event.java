/*
 * Models one clinical event bound to a patient and a care episode, and saves and loads its fields
 * as XML attributes through writeFields and readFields. Factory methods build new events from the
 * session's staff member and the patient's current episode, and many thin aliases forward to the
 * same few fields. Ownership, provisional and final state come from comparing the care episode's
 * recording and transferred-to organisations with the session user's organisation. Marking in
 * error and visibility propagation walk the patient's event list and find children by
 * parentEventId. Online-visibility notes are kept as status records on the patient.
 */
package app.clinical;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 *  Represents a clinical event.
 */
public final class Event extends AbstractClinicalEntry implements ResultCallback, ExpiringRecord, ClinicalEncounter
  {
    public static final String EVENT_TAG = "Event";
    private static final long SERIAL_VERSION_UID = 0x01;

    /**
     * Read and written only through isSuppressed, setSuppressed and setNeedsSending, and not
     * included in the XML that writeFields produces.
     */
    private boolean suppressed = false;

    /**
     * bindPatient sets only one of patientRef and patient, chosen by a client property. getPatient
     * checks the strong field first, and through the weak reference it returns null once the
     * patient has been collected.
     */
    private WeakReference patientRef = null;
    private Patient       patient    = null;

    /**
     * The episode object itself is not serialized; only careEpisodeId is written, so after
     * readFields this stays null until it is set, and the ownership checks that dereference it
     * need it set.
     */
    private CareEpisode careEpisode = null;

    private String careEpisodeId = null;
    /**
     * Its byte flags are stored separately as the Xct attribute and are reapplied in readFields.
     */
    private FuzzyDate eventDate = null;
    private FuzzyDate eventCreationDate = null;
    private String performerId = "";
    private String referenceId = "";
    private long role = 0L;
    /**
     * Bit 0 is the flag tested by hasFlagSet; the other bits are kept and written but not read
     * here.
     */
    private long flags = 0L;
    private String parentEventId = null;
    private String methodName = null;
    private PrivacySetting visibility = PrivacySetting.NORMAL;
    private String location = null;
    private String visitId = null;
    private String appointmentId = null;
    private boolean inError = false;
    private String userId = null;
    private String secondaryLocation = "";
    private String sruCode = null;
    private long typeCode = 0L;
    private String authorId = null;
    private String lastChangedBy = "";

    /**
     *  Constructs a new Event using the current date and time.
     *
     *  @param patient owning patient for this event.
     */
    public Event(final Patient patient)
    {
      // Delegates with skipDates false, so both dates are stamped.
      this(patient, false);
    }

    /**
     *  Constructs a new Event using the current date and time.
     *
     *  @param patient owning patient for this event
     *  @param skipDates whether to skip setting the dates
     */
    public Event(final Patient patient, boolean skipDates)
    {
      // With skipDates true both dates stay null until set, and writeFields reads
      // eventDate.flags(), so a date must be set before writing.
      bindPatient(patient);

      if (!skipDates)
      {
        // The two dates come from separate now() calls, so they may differ slightly.
        eventDate = FuzzyDate.now();
        eventCreationDate = FuzzyDate.now();
      }
    }

    /**
     * Sets the date on the event returned by getOrCreateCurrentEvent(true) and returns that event.
     * dtEvent must be non-null, and an invalid date is first replaced by
     * FuzzyDate.createDefault().
     */
    public static Event createWithDate(Patient patient, Event oldEvent, FuzzyDate dtEvent)
    {
      if (!dtEvent.isValid())
      {
        dtEvent = FuzzyDate.createDefault();
      }

      Event event = patient.getOrCreateCurrentEvent(true);
      event.setDtEvent(dtEvent);

      return event;
    }

    /**
     * Builds a new event under the patient's current care episode and the given parent. After
     * initialiseNew, it copies on the episode object and its id, the parent's id, and the session
     * staff member's user id, SRU code and id. A null episode is only logged and leaves both
     * episode fields null; a null careEvent leaves parentEventId null.
     */
    public static Event createForEpisode(Patient patient, Event careEvent)
    {
      CareEpisode episode = patient.getCurrentCareEpisode();
      if (episode == null) DiagnosticLog.logWithHeader("Null CareEpisode " + (careEvent == null ? null : careEvent.getUniqueId()));
      String episodeUId = episode == null ? null : episode.getUniqueId();
      String careEvntUId = null;
      if (careEvent != null) careEvntUId = careEvent.getUniqueId();

      Event newEvent = new Event(patient);
      newEvent.initialiseNew();
      newEvent.setCareEpisode(episode);
      newEvent.setCareEpisodeId(episodeUId);
      newEvent.setParentEventId(careEvntUId);
      StaffRole user = Session2.getStaffMember();
      newEvent.setUserId(user.getUserUniqueIdValue());
      newEvent.setSruCode(user.getSruCode());
      newEvent.setAuthorId(user.getUniqueId());

      return newEvent;
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public void writeFields(XmlTag tag, boolean encrypting)
    {
      // Episode id, role, flags and user id are left out when encrypting; every other attribute is
      // written either way.
      if (!encrypting)
      {
        tag.setAttributeIfNotBlank("Car", careEpisodeId);
        // The WithDefault, IfNotBlank and IfChanged setters skip the attribute when it holds the
        // default, so a zero role or flags value leaves no attribute and reads back as 0.
        tag.setLongAttributeWithDefault("Rol", role, 0);
        tag.setLongAttributeWithDefault("Flg", flags, 0);
        tag.setAttributeIfNotBlank("Usr", userId);
      }
      // DtE is always written, and eventDate must be non-null because its flags are read two lines
      // below.
      tag.setDateTimeAttribute("DtE", eventDate);
      tag.setDateTimeIfNotUnset("DtC", eventCreationDate);
      // The date's flags are stored apart from the date text, and readFields puts them back onto
      // the parsed date.
      tag.setByteAttributeIfChanged("Xct", eventDate.flags(), (byte) 0);
      tag.setAttributeIfNotBlank("Ref", referenceId);
      tag.setAttributeIfNotBlank("By", performerId);
      tag.setAttributeIfNotBlank("Par", parentEventId);
      tag.setAttributeIfNotBlank("Mthd", methodName);
      // Prv is omitted when the code value is "Public", which is also the fallback readFields
      // uses, so writing and reading agree.
      tag.setAttributeIfChanged("Prv", visibility.getCodeValue(), "Public");
      tag.setAttributeIfNotBlank("Loc", location);
      tag.setAttributeIfNotBlank("Vst", visitId);
      tag.setAttributeIfNotBlank("Apt", appointmentId);
      tag.setYesIfTrue("Err", inError);
      tag.setAttributeIfNotBlank("Loc2", secondaryLocation);
      tag.setAttributeIfNotBlank("Sru", sruCode);
      tag.setLongAttributeWithDefault("Typ", typeCode, 0);
      tag.setAttributeIfNotBlank("Auth", authorId);
      tag.setAttributeIfNotBlank("LCo", lastChangedBy);

    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public void readFields(XmlTag tag)
    {
      // Missing text attributes become "" rather than the null the fields start with, so a
      // reloaded event holds "" where a fresh one may hold null.
      careEpisodeId = tag.getAttributeOrDefault("Car", "");
      eventDate = tag.getDateTimeRaw("DtE");
      // The flags must be applied after eventDate is read, because they are set on that object, so
      // getDateTimeRaw must return a non-null date here.
      byte dateFlags = tag.getByteAttribute("Xct", (byte) 0);
      eventDate.setFlags(dateFlags);

      // DtC is optional, matching writeFields, which writes it only when it is set.
      eventCreationDate = tag.getOptionalDateTime("DtC");
      referenceId = tag.getAttributeOrDefault("Ref", "");
      performerId = tag.getAttributeOrDefault("By", "");
      role = tag.getLongAttributeOrDefault("Rol", 0L);
      flags = tag.getLongAttributeOrDefault("Flg", 0L);
      parentEventId = tag.getAttributeOrDefault("Par", "");
      methodName = tag.getAttributeOrDefault("Mthd", "");
      location = tag.getAttributeOrDefault("Loc", "");
      visitId = tag.getAttributeOrDefault("Vst", "");
      appointmentId = tag.getAttributeOrDefault("Apt", "");
      inError = tag.getYesFlag("Err");
      userId = tag.getAttributeOrDefault("Usr", "");
      secondaryLocation = tag.getAttributeOrDefault("Loc2", "");
      visibility = PrivacySetting.fromCode(tag.getAttributeOrDefault("Prv", "Public"));
      sruCode = tag.getAttributeOrDefault("Sru", "");
      typeCode = tag.getLongAttributeOrDefault("Typ", 0L);
      authorId = tag.getAttributeOrDefault("Auth", "");
      lastChangedBy = tag.getAttributeOrDefault("LCo", "");
    }

    /**
     *  Returns {@link EventActivity} objects.
     *
     *  Returns a DataList<EventActivity>.
     */
    public DataList getActivities()
    {
      // Scans every activity of the patient and keeps those whose event has this event's unique
      // id, so each activity's getEvent must be non-null. The result follows the patient's list
      // order, and an event with no activities gets an empty list.
      DataList myActs = getPatient().getAllEventActivities(); // list of all event activities of the patient
      DataList byEvent = new DataList();
      int nActs = myActs.size();

      for (int i = 0; i < nActs; i++)
      {
        EventActivity activity = (EventActivity) myActs.get(i);
        Event actEvent = activity.getEvent();
        if (getUniqueId().equals(actEvent.getUniqueId()))
        {
          byEvent.add(activity);
        }
      }
      return byEvent;
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public Event getEvent()
    {
      return this;
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public void setEvent(final Event event)
    {
      // getEvent always returns this, so the call only logs an error and changes nothing.
      DiagnosticLog.logErrorMessage("Should not be setting an event on an event.");
    }


    /**
     *  Returns the name of the performer, or of the current staff member
     *  for a new event.
     */
    public String getLocationName()
    {
      // There are three cases. A stored performer id gives that staff member's name from the
      // patient. Otherwise, an event in insert mode outside offline mode gives the session staff
      // member's display name. Anything else gives "".
      String useName = "";
      if (!StringUtils.isEmpty(performerId))
      {
        Patient owningPat = getPatient();
        useName = owningPat.getStaffName(performerId);
      }
      else if (getInsertMode() && !Session2.isOfflineMode())
      {
        StaffRole currentUser = Session2.getStaffMember();
        useName = currentUser.getDisplayName();
      }

      return useName;
    }

    /**
     *  Retrieve parent event.
     */
    public Event getParentEvent()
    {
      // A null or empty parent id returns null without asking the patient.
      if (!StringUtils.isEmpty(parentEventId))
      {
        Patient pat = getPatient();
        return pat.findEvent(parentEventId);
      }
      else
      {
        return null;
      }
    }

    /**
     *  Retrieve structured note.
     */
    public PxNote getStructuredNote()
    {
      // Returns the first note, in list order, that carries a structured consultation tag, or null
      // if none does.
      PxNote note;
      DataList evtNotes = getNotes();
      int nNotes = evtNotes.size();

      for (int i = 0; i < nNotes; i++)
      {
        note = (PxNote) evtNotes.get(i);
        if (note.getStructuredConsultationTag() != null)
        {
          return note;
        }
      }
      return null;
    }

    public boolean hasNonNormalVisibility()
    {
      // Any setting other than NORMAL counts, including SAFEGUARDING.
      return !visibility.equals(PrivacySetting.NORMAL);
    }

    public boolean isOwnedOrRecordedByCurrentOrganisation()
    {
      // Ownership is checked first; the recording organisation is consulted only when the current
      // organisation is not the owner.
      if (isOwnedByCurrentOrganisation())
      {
        return true;
      }
      return isRecordedByCurrentOrganisation();
    }

    public boolean isRecordedByCurrentOrganisation()
    {
      if (careEpisode == null)
      {
        DiagnosticLog.logWithHeader("Null care episode for event " + getUniqueId());
      }
      // Compares the care episode's recording organisation with the session user's organisation
      // and ignores any transfer.
      String orgId = careEpisode.getOrganisationId();
      return Session2.getCurrentUser().getOrganisationId().equals(orgId);
    }

    /**
     *  The owner is the organisation the care episode was transferred to,
     *  or else the one that recorded it.
     */
    @Override
    public boolean isOwnedByCurrentOrganisation()
    {
      // Example: a record made by organisation A and transferred to B has B as owner; with no
      // transfer the owner is A. The result is true only when the session user's organisation id
      // equals the owner's.
      String orgId = careEpisode.getOrganisationId();
      String transferredToOrgId = careEpisode.getTransferredToOrgId();
      String ownerOrgId = transferredToOrgId;
      if (transferredToOrgId == null)
      {
        ownerOrgId = orgId;
      }
      return Session2.getCurrentUser().getOrganisationId().equals(ownerOrgId);
    }

    public boolean isNotFlagged()
      {
        return !hasFlagSet();
      }

    /** Same as hasFlagSet. */
    public boolean isFlagged()
      {
        return hasFlagSet();
      }

    /** Same as hasNonNormalVisibility: any privacy setting other than normal restricts it. */
    public boolean isVisibilityRestricted()
    {
      return hasNonNormalVisibility();
    }

    public boolean hasFlagSet()
      {
        // Tests bit 0 only: flags 5 gives 5 & 1 = 1 and true, and flags 4 gives 0 and false.
        return (flags&1L) > 0;
      }

    public FuzzyDate getEventDateCopy()
      {
        FuzzyDate getVal = FuzzyDate.copyOf(eventDate);

        return getVal;
      }

    @Override
    public UniqueEntity newInstance()
    {
      // The new instance is bound to this event's patient and stamped with the current dates.
      return new Event(getPatient());
    }

    @Override
    public void releaseResources()
    {
      // The base class releases its resources first. With the weak-reference setting,
      // bindPatient(null) stores a weak reference to null, so getPatient returns null either way.
      super.releaseResources();
      bindPatient(null);
      careEpisode = null;
    }

    @Override
    public void remapIds(HashMap idMap)
    {
      super.remapIds(idMap);
      // Only the parent id is remapped here, under the "Event" key, after the base class has
      // remapped its own ids.
      parentEventId = remapId("Event", parentEventId, idMap);
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public boolean isUnsaved()
    {
      // Always true for events; canBeMarkedInError applies this test to notes, not to events.
      return true;
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    protected DataList getOwningList()
    {
      // The patient's events; the loops below cast its items to Event.
      return getPatient().getEvents();
    }

    /**
     * Marks this event in error, moves its notes to the patient's
     * erroneous entries and marks any child events in error.
     */
    public void markInError()
    {
      // Nothing changes unless canBeMarkedInError passes, and that method checks each child the
      // same way before any change is made.
      if (!canBeMarkedInError())
      {
        Log.debug("Trying to mark in error an event but I'm not allowed to. Event=" + getUniqueId());
        return;
      }

      Patient pat = getPatient();

      // The patient's current event becomes both the new parent and the update event of this one.
      String errorEvtId = pat.getCurrentEvent().getUniqueId();

      setInError(true);
      setDirty(true);

      // Reparenting happens before the child scan, but children are matched on this event's own
      // unique id, so it does not change which children are found.
      setParentEventId(errorEvtId);

      setUpdateEventUniqueId(errorEvtId);

      // Move the notes over to the "error" set.
      DataList problems = getNotesForEvent();
      DataList erroneous = pat.getErroneousEntries();

      // Each note tied to this event is taken out of its patient list and added to the patient's
      // erroneous entries.
      for (int i = 0; i < problems.size(); i++)
      {
        AbstractClinicalEntry note = (AbstractClinicalEntry)problems.get(i);
        note.removeFromPatientList();
        erroneous.add(note);
      }

      // Mark any events that are children of this event in error

      DataList events = getPatient().getEvents();

      // Only direct children are matched here; grandchildren are reached through the recursive
      // markInError call.
      for (int i = 0 ; i < events.size() ; i++)
      {
        Event e = (Event) events.get(i);
        String pid = e.getParentEventId();

        if (getUniqueId().equals(pid))
        {
          e.markInError();
        }
      }
    }

    public boolean canBeMarkedInError()
    {
      // The gates run in order and each failure is logged: offline mode is required, insert mode
      // is refused, isEventFinal must hold, and every note of the event must be unsaved. Then each
      // direct child must pass the same check recursively.
      if (!Session2.isOfflineMode())
      {
        DiagnosticLog.logMessage("Not allowed to mark in error because not patient mode");
        return false;
      }

      if (getInsertMode())
      {
        DiagnosticLog.logMessage("Not allowed to mark in error because getInsertMode()");
        return false;
      }

      // isEventFinal is true only in offline mode for a provisional event, one whose episode was
      // transferred to a patient-app organisation.
      if (!isEventFinal())
      {
        DiagnosticLog.logMessage("Not allowed to mark in error because !isPatientAppUserAllowedToAmendThisData()");
        return false;
      }

      DataList problems = getNotesForEvent();
      for (int i = 0; i < problems.size(); i++)
      {
        AbstractClinicalEntry note = (AbstractClinicalEntry)problems.get(i);
        if (!note.isUnsaved())
        {
          DiagnosticLog.logMessage("Not allowed to mark in error because of " + note);
          return false;
        }
      }

      DataList events = getPatient().getEvents();
      for (int i = 0; i < events.size(); i++)
      {
        Event e = (Event)events.get(i);
        String pid = e.getParentEventId();

        if (getUniqueId().equals(pid))
        {
          if (!e.canBeMarkedInError())
          {
            DiagnosticLog.logMessage("Not allowed to MIE event " + getUniqueId()
                                   + " because child event " + e.getUniqueId()
                                   + " can't be marked in error");
            return false;
          }
        }
      }

      return true;
    }

    public boolean isAuthoredByCurrentUser()
    {
      // Compares the session's unique id with the stored user id; a null userId gives false as
      // long as the session id is non-null.
      return Session2.getOrCreateUniqueId().equals(getUserId());
    }

    @Override
    public boolean isEventProvisional()
    {
      // True only when the episode exists, has a transferred-to organisation, and that
      // organisation reports isPatientApp; any missing link gives false.
      CareEpisode careEpisode = getCareEpisode();
      if (careEpisode == null) return false;
      Organisation transferredTo = careEpisode.getTransferredTo();
      if (transferredTo == null) return false;
      return transferredTo.isPatientApp();
    }

    @Override
    public boolean isEventFinal()
    {
      // Outside offline mode no event is final; in offline mode, final and provisional give the
      // same answer.
      if (!Session2.isOfflineMode())
      {
        return false;
      }

      return isEventProvisional();
    }

    public DataList getNotesForEvent()
    {
      Patient pat = getPatient();
      // Looks this event up by object key in the patient's notes-by-event map. When no list is
      // found, a new empty list is returned, and adding to it does not store it in the map.
      Object obj = pat.getNotesByEvent().get(this);

      DataList problems = (DataList) obj;

      if (problems == null) problems = new DataList();

      return problems;
    }

    @Override
    public String getTagName()
    {
      return EVENT_TAG;
    }

    @Override
    public Patient getPatient()
    {
      if (patient!=null)
      {
        return patient;
      }
      else if (patientRef!=null)
      {
        return (Patient) patientRef.get();
      }
      else return null;
    }

    private void bindPatient(final Patient pat)
    {
      patientRef=null;
      patient=null;

      // The client property decides the kind of reference; with the weak form the patient can be
      // collected, and getPatient then returns null.
      if (ClientProperties.getBoolean(ConfigKey.USE_WEAK_PATIENT_REFERENCE_IN_EVENT))
        patientRef=new WeakReference(pat);
      else patient=pat;
    }

    @Override
    public FuzzyDate getDtEvent()
    {
      return eventDate;
    }

    public void setDtEvent(FuzzyDate eventDate)
    {
      // Stores the given object itself, so a caller that keeps and changes it changes this event's
      // date.
      this.eventDate = eventDate;
    }

    @Override
    public FuzzyDate getDtEventCreation()
    {
      return eventCreationDate;
    }

    public void setDtEventCreation(FuzzyDate creationDate)
    {
      this.eventCreationDate = creationDate;
    }

    public String getReferenceId()
    {
      return referenceId;
    }

    public void setReferenceId(String referenceId)
    {
      this.referenceId = referenceId;
    }

    public String getCareEpisodeId()
    {
      return careEpisodeId;
    }

    public void setCareEpisodeId(String careEpisodeId)
    {
      this.careEpisodeId = careEpisodeId;
    }

    public String getParentEventId()
    {
      return parentEventId;
    }

    public void setParentEventId(String parentEventId)
    {
      this.parentEventId = parentEventId;
    }

    public String getMethodName()
    {
      return methodName;
    }

    public void setMethodName(String methodName)
    {
      this.methodName = methodName;
    }

    public PrivacySetting getVisibility()
    {
      return visibility;
    }

    public void setVisibility(PrivacySetting visibility)
    {
      this.visibility = visibility;
    }

    public CareEpisode getCareEpisode()
    {
      return careEpisode;
    }

    public void setCareEpisode(CareEpisode careEpisode)
    {
      this.careEpisode = careEpisode;
    }

    public long getRole()
    {
      return role;
    }

    public void setRole(long role)
    {
      this.role = role;
    }

    public String getLocation()
    {
      return location;
    }

    public void setLocation(String location)
    {
      this.location = location;
    }

    public String getVisitId()
    {
      return visitId;
    }

    public void setVisitId(String visitId)
    {
      this.visitId = visitId;
    }

    public String getAppointmentId()
    {
      return appointmentId;
    }

    public void setAppointmentId(String appointmentId)
    {
      this.appointmentId = appointmentId;
    }

    public boolean isInError()
    {
      return inError;
    }

    public void setInError(boolean inError)
    {
      this.inError = inError;
    }

    public String getUserId()
    {
      return userId;
    }

    public void setUserId(String userId)
    {
      this.userId = userId;
    }

    public String getSecondaryLocation()
    {
      return secondaryLocation;
    }

    public void setSecondaryLocation(String secondaryLocation)
    {
      this.secondaryLocation = secondaryLocation;
    }

    public String getSruCode()
    {
      return sruCode;
    }

    public void setSruCode(String sruCode)
    {
      this.sruCode = sruCode;
    }

    public long getTypeCode()
    {
      return typeCode;
    }

    public void setTypeCode(long typeCode)
    {
      this.typeCode = typeCode;
    }

    public String getAuthorId()
    {
      return authorId;
    }

    public void setAuthorId(String authorId)
    {
      this.authorId = authorId;
    }

    public String getLastChangedBy()
    {
      return lastChangedBy;
    }

    public void setLastChangedBy(String lastChangedBy)
    {
      this.lastChangedBy = lastChangedBy;
    }

    @Override
    public FuzzyDate getFirstDate()
    {
      return getDEvent();
    }

    @Override
    public FuzzyDate getSecondDate()
    {
      return getDtEvent();
    }

    @Override
    public FuzzyDate getThirdDate()
    {
      // Unlike getSecondDate, which returns the stored date, the creation date is passed through
      // FuzzyDate.copyOf.
      return FuzzyDate.copyOf(getDtEventCreation());
    }

    @Override
    public boolean isValid()
    {
      // Validity here is the same test as isEventProvisional.
      return isEventProvisional();
    }

    public boolean isEditableByOtherUser()
    {
      // True only for a provisional event whose stored user id differs from the session's.
      if (!isEventProvisional()) return false;

      return !isAuthoredByCurrentUser();
    }

    @Override
    public boolean isActive()
    {
      // Outside offline mode only non-provisional events are active; in offline mode every event
      // is.
      if (!Session2.isOfflineMode())
      {
        return !isEventProvisional();
      }

      return true;
    }

    public String getWhenByWho()
    {
      // Example: a provisional event not authored by the session user gives "<date> by <performer
      // name>". A non-provisional one with a transferred-to organisation gives "<date> by <org
      // name>". The user's own events, or a blank name, give the date alone.
      String when = eventDate.toDisplayString();
      String who = "";
      if (!isAuthoredByCurrentUser())
      {
        if (isEventProvisional())
        {
          who = getLocationName();
        }
        else
        {
          CareEpisode careEpisode = getCareEpisode();
          Organisation transferredTo = careEpisode == null ? null : careEpisode.getTransferredTo();
          if (transferredTo != null)
          {
            who = transferredTo.getName();
          }
        }
      }

      if (!StringUtils.isBlank(who)) return TranslationCalls.translateWithContextAndArgs("{0} by {1}", "0 = when, 1 = who (other patient, or org name)", when, who);
      else return when;
    }

    public String getVisibilityMessage(String orgId)
    {
      // orgId and the care episode must be non-null. The transferred-to match is tested first,
      // then the recording organisation, then any other organisation.
      CareEpisode careEpisode = getCareEpisode();
      String transferredToOrgId = careEpisode.getTransferredToOrgId();
      String reportingOrgId = careEpisode.getOrganisationId();

      if (orgId.equals(transferredToOrgId)) {

        Patient patient = getPatient();

        // Without an active period of care for the transferred-to organisation, this fixed message
        // is returned in place of any status records.
        if (patient.findActivePeriodOfCare(careEpisode.getTransferredTo()) == null) return TranslationCalls.translate("This consultation is hidden from the SystmOnline Patient Record as it is not owned by a unit with an active period of care.");

        String cId = getUniqueId();
        DataList statuses = getPatient().getVisibilityStatuses(cId);
        // Builds one sentence per non-deleted status, naming the status event's performer and
        // first date, plus its note text when that is not blank. With no statuses, or only deleted
        // ones, the result is "".
        if (statuses != null)
        {
          String whatToSay = "";
          for (int i = 0, l = statuses.size(); i < l; i++) {
            OnlineRecordVisibilityStatus status = (OnlineRecordVisibilityStatus) statuses.get(i);
            if (status.isDeleted()) continue;
            Event statusEvent = status.getEvent();
            String staff = statusEvent.getLocationName();
            String date = "" + statusEvent.getFirstDate();
            String notes = status.getNoteText();
            whatToSay += TranslationCalls.translateWithArgs("This consultation was hidden from the Online Patient Record by {0} on {1}.", staff, date);
            if (!StringUtils.isBlank(notes)) whatToSay += TranslationCalls.translateWithArg(" Notes: {0}", notes);
          }
          return whatToSay;
        } else {
          return "";
        }
      }
      else {
        // When orgId is not the transferred-to organisation, the recording organisation gets the
        // transfer message and any other organisation gets the controlled-by message.
        return orgId.equals(reportingOrgId)
                ? TranslationCalls.translate("This consultation is hidden from the online Patient Record as ownership of the record has been transferred to another unit.")
                : TranslationCalls.translate("Online visibility of this data is controlled by the unit where it was recorded.");
      }
    }

    public boolean hasVisibilityMessage()
    {
      // True when the message for the patient's own organisation is blank.
      return StringUtils.isBlank(getVisibilityMessage(getPatient().getOrganisationId()));
    }

    public static void updateNoteVisibility(Event event, Patient patient, boolean visible, String note, boolean alwaysClear)
    {
        // Returns early when hasVisibilityMessage() already equals the requested visible value,
        // unless alwaysClear forces the update.
        if (event.hasVisibilityMessage() == visible && !alwaysClear) return;

        // Making the event visible clears its status records. Hiding it adds a new status record,
        // clearing the old ones first only when alwaysClear is set.
        if (visible)
        {
            clearHiddenNotes(event, patient);
        }
        else
        {
            if (alwaysClear)
            {
                clearHiddenNotes(event, patient);
            }
            addHiddenNote(event, patient, note);
        }
    }

    private static void addHiddenNote(Event event, Patient patient, String note)
    {
        // The new status links this event to the patient's current event, and the note is set only
        // after the status has been added to the patient.
        OnlineRecordVisibilityStatus status = OnlineRecordVisibilityStatus.createVisibility(event, patient.getCurrentEvent());
        patient.addVisibilityStatus(status);
        if (!StringUtils.isBlank(note)) status.setNote(note, patient);
    }

    private static void clearHiddenNotes(Event event, Patient patient)
    {
        DataList statuses = patient.getVisibilityStatuses(event.getUniqueId());
        if (statuses != null)
        {
            // Statuses already saved are marked deleted; unsaved ones are removed from the patient
            // outright.
            for (int statusC = 0, ii = statuses.size(); statusC < ii; statusC++)
            {
                OnlineRecordVisibilityStatus status = (OnlineRecordVisibilityStatus) statuses.get(statusC);
                if (status.getSavedToSystmOne())
                {
                    status.markDeleted();
                }
                else
                {
                    patient.removeVisibilityStatus(status);
                }
            }
        }
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public void onResult(ReferenceDataLinker link)
    {
      // Registers the contact method and location ids with the linker exactly as stored, including
      // null or blank values.
      link.addId(methodName);
      link.addId(location);
    }

    public boolean isSuppressed()
    {
      return suppressed;
    }

    public void setSuppressed(boolean suppressed)
    {
      this.suppressed = suppressed;
    }

    /**
     * Marks any child events with the same visibility as the
     * parent event.
     * @param event to check for child objects
     * @param privacySetting to which all children must be set
     */
    public static void propagateVisibility(Event event, PrivacySetting privacySetting)
    {
      // Sets the visibility on direct children only. Unlike markInError it does not recurse, and
      // the given event itself is not changed. Events with a null parent id are skipped.
      Patient patient = event.getPatient();
      DataList events = patient.getEvents();
      String eventId = event.getUniqueId();
      for (int ii = 0; ii < events.size(); ++ii)
      {
        Event e = (Event) events.get(ii);
        String parentEventId = e.getParentEventId();
        if (parentEventId != null && parentEventId.equals(eventId))
          e.setVisibility(privacySetting);
      }
    }

    /**
     *  A new event for the patient's current care episode, under the given parent event (may be
     *  null).
     */
    public static Event create(Patient patient, Event parentEvent)
    {
      return createForEpisode(patient, parentEvent);
    }

    /**
     *  Gives a new event its id and marks it for saving.
     */
    public void initialiseNew()
    {
      initNew();
    }

    /**
     *  The event this one was recorded under (the registration or care event), or "".
     */
    public String getRegistrationEventId()
    {
      return parentEventId;
    }

    public String getParentEventUniqueId()
    {
      return parentEventId;
    }

    /**
     *  True when the event was recorded in the user's own unit (organisation).
     */
    public boolean isCurrentUnitRecord()
    {
      return isRecordedByCurrentOrganisation();
    }

    public boolean isOwnedOrHosted()
    {
      return isOwnedOrRecordedByCurrentOrganisation();
    }

    public void setTime(long millis)
    {
      setDtEvent(FuzzyDate.fromMillis(millis));
    }

    public void setEventDate(FuzzyDate date)
    {
      setDtEvent(date);
    }

    public void setReferralId(String referralId)
    {
      setReferenceId(referralId);
    }

    public String getLinkedReferralUid()
    {
      return referenceId;
    }

    public void setLinkedReferralUid(String referralUid)
    {
      setReferenceId(referralUid);
    }

    /**
     *  The linked referral uid, as the event details screen reads it.
     */
    public String getLocationNote()
    {
      return referenceId;
    }

    public String getContactMethodUid()
    {
      return methodName;
    }

    public String getContactMethodId()
    {
      return methodName;
    }

    public void setContactMethodUid(String contactMethodUid)
    {
      setMethodName(contactMethodUid);
    }

    public String getContactLocationUid()
    {
      return location;
    }

    public void setContactLocationUid(String contactLocationUid)
    {
      setLocation(contactLocationUid);
    }

    public String getStaffRoleUid()
    {
      return performerId;
    }

    public void setStaffRoleUid(String staffRoleUid)
    {
      // This is the performer id that getLocationName reads and writeFields writes as the By
      // attribute.
      performerId = staffRoleUid;
    }

    public String getAuthorisedByUid()
    {
      return authorId;
    }

    public void setAuthorisedByUid(String authorisedByUid)
    {
      setAuthorId(authorisedByUid);
    }

    public String getLocationComments()
    {
      return secondaryLocation;
    }

    public void setLocationComments(String comments)
    {
      setSecondaryLocation(comments);
    }

    public void setPrivacySetting(PrivacySetting privacySetting)
    {
      setVisibility(privacySetting);
    }

    /**
     *  Visible online unless its visibility is restricted.
     */
    public boolean isOnlineVisible()
    {
      return !isVisibilityRestricted();
    }

    public void markDirty()
    {
      setDirty(true);
    }

    public void markUpdated()
    {
      setDirty(true);
    }

    /**
     *  Marks the event deleted (used for an event still in insert mode).
     */
    public void markAsDeleted()
    {
      setDeleted(true);
    }

    public void setDate(FuzzyDate date)
    {
      setDtEvent(date);
    }

    public void setDEvent(FuzzyDate date)
    {
      setDtEvent(date);
    }

    public void changeDate(FuzzyDate date)
    {
      setDtEvent(date);
    }

    public static AnswerMap getEventTypes()
    {
        AnswerMap labels = new AnswerMap();
        // Only two codes have labels: -1, and 0, which is the default typeCode.
        labels.addLabelledNumberFormatted(-1L, "Admin event");
        labels.addLabelledNumberFormatted(0L, "Clinically relevant");
        return labels;
    }
  

    /** The consultation method of the event (its method name). */
    public String getConsultationMethod()
    {
      return getMethodName();
    }

    /** The label of the event's type code ("Admin event" or "Clinically relevant"). */
    public String getTypeName()
    {
      // A new AnswerMap is built on each call; typeCode 0 gives "Clinically relevant" and -1 gives
      // "Admin event".
      return getEventTypes().labelOfNumber(typeCode);
    }

    /** A final (no longer provisional) event is locked. */
    public boolean isLocked()
    {
      return isEventFinal();
    }

    /** The care episode that owns the event. */
    public CareEpisode getOwner()
    {
      return careEpisode;
    }

    /** Sets or clears the hold on sending the event (the suppressed flag set while its details are pending). */
    public void setNeedsSending(boolean needsSending)
    {
      // Passing true sets suppressed to true; the dirty state is left unchanged.
      setSuppressed(needsSending);
    }
}
