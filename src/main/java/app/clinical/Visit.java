/*
 * Models a visit request for a patient: requester and assignee, status code, notes, vehicle id,
 * care plan links, and the requested, started, finished and cancelled times. It persists through
 * writeRecord and readSubclassFields as attributes plus one child tag per care plan link, and
 * syncs through a SaveVisitTask. Status moves through the mark methods, while the can methods gate
 * those moves on the current status. Location is the patient's address until a vehicle id is set.
 * After that it comes from the latest location of the cached case pointing back at this visit.
 * Many interface methods map generic list roles onto these rules.
 */
package app.clinical;

public final class Visit extends PatientEvent implements MovableItemList
{

    /**
     * These status codes are stored in the Status attribute. getStatusDescription gives each one a
     * translated label, and isCancelled groups 2, 3 and 6.
     */
    public static final int STATUS_DELETED = -1;
    public static final int STATUS_REQUESTED = 0;
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_CANCELLED_BY_PATIENT = 2;
    public static final int STATUS_CANCELLED_BY_UNIT = 3;
    public static final int STATUS_DEFERRED = 4;
    public static final int STATUS_NO_ACCESS = 5;
    public static final int STATUS_CANCELLED_DUE_TO_DEATH = 6;

    public static final String TYPE_NAME = "Visit";

    private String requestedStaffUniqueId = "";
    private String requestedStaffName = "";
    private String assignedStaffUniqueId = "";
    private String assignedStaffName = "";
    /**
     * A new visit counts as requested now. The started, finished and cancelled times default to
     * FuzzyDate.maxValue until a mark method sets them.
     */
    private FuzzyDate dtRequested = FuzzyDate.now();
    private int status = STATUS_REQUESTED;
    private String notes = "";
    private String vehicleUniqueId = "";
    private FuzzyDate dtStarted = FuzzyDate.maxValue();
    private FuzzyDate dtFinished = FuzzyDate.maxValue();
    private FuzzyDate dtCancelled = FuzzyDate.maxValue();
    private int durationMinutes = 0;
    private byte[] attachment = null;
    private DataList carePlanLinks = new DataList(); // Refers to care plan

    /**
     * Builds an unsaved visit in which the given staff member is both requester and assignee.
     * patient and staff must be non-null because both are dereferenced. The carePlanLinks list is
     * stored by reference, so later changes the caller makes to it show on the visit.
     */
    public static Visit createVisit(Patient patient, FuzzyDate requestedDate, String referenceUniqueId, String notes,
            StaffRole staff, DataList carePlanLinks)
    {
        String patientUniqueID = patient.getUniqueId();
        Visit newRequestAndCase = new Visit();
        newRequestAndCase.initialiseNew();
        newRequestAndCase.setPatient(patient);
        newRequestAndCase.setPatientUniqueId(patientUniqueID);
        newRequestAndCase.setDtRequested(requestedDate);
        newRequestAndCase.setReferralInUniqueId(referenceUniqueId);
        newRequestAndCase.setNotes(notes);

        // canBeSubmitted is always asked with isOoh fixed at true. Only when it passes does the
        // visit get a fresh ContactOutcome.
        boolean isOoh = true;
        if (newRequestAndCase.canBeSubmitted(isOoh))
        {
            newRequestAndCase.setContactOutcome(new ContactOutcome());
        }

        String staffMemberUniqueId = staff.getUniqueId();
        newRequestAndCase.setRequestedStaffUniqueId(staffMemberUniqueId);

        String staffMemberName = staff.getName().getFullName();
        newRequestAndCase.setRequestedStaffName(staffMemberName);

        newRequestAndCase.setAssignedStaffUniqueId(staffMemberUniqueId);
        newRequestAndCase.setAssignedStaffName(staffMemberName);

        newRequestAndCase.setCarePlanLinks(carePlanLinks);

        return newRequestAndCase;
    }

    /**
     * Requires a patient to be set. The patient's related items are wrapped in a new DataList.
     */
    public DataList getRelatedItems()
    {
        return new DataList(getPatient().getRelatedItems());
    }

    @Override
    public int getTypeId()
    {
        return 1;
    }

    @Override
    public XmlTag toData()
    {
        return buildData();
    }

    public void applyData(XmlTag data)
    {
        fromData(data);
    }

    /**
     * The search terms are the stored key fields (see getStorableFields).
     */
    @Override
    public DataList getSearchTerms()
    {
        return getStorableFields();
    }

    /**
     * Builds the key fields in a fixed order: the requested date formatted by FuzzyDate.format, an
     * empty placeholder, the location's postcode, and then the original unique id only when it is
     * non-empty. The list therefore has three or four entries. When a vehicle is set, getLocation
     * scans the case cache.
     */
    @Override
    public DataList getStorableFields()
    {
        DataList storableFields = new DataList();

        String postcode = getLocation().getPostCode();

        storableFields.add(FuzzyDate.format(dtRequested, 1));
        storableFields.add("");
        storableFields.add(postcode);

        String originalUniqueId = getOriginalUniqueId();
        if (!StringUtils.isEmpty(originalUniqueId))
            storableFields.add(originalUniqueId);

        return storableFields;
    }

    /**
     * Status, staff and notes attributes are always written. The vehicle id is written only when
     * not blank, the three action times go through the not-null setters, and the duration is
     * written only when it differs from 0. Care plan links follow as child tags.
     */
    @Override
    public void writeRecord(XmlTag tag, boolean includeChildren)
    {
        tag.setIntAttribute("Status", status);
        tag.setAttribute("RequestedStaffUniqueId", requestedStaffUniqueId);
        tag.setAttribute("RequestedStaffName", requestedStaffName);
        tag.setAttributeIfNotNull("AssignedStaffUniqueId", assignedStaffUniqueId);
        tag.setAttribute("AssignedStaffName", assignedStaffName);
        tag.setDateTimeAttribute("RequestedDate", dtRequested);
        tag.setAttribute("Notes", notes);
        tag.setAttributeIfNotBlank("VehicleUniqueId", vehicleUniqueId);
        tag.setDateTimeIfNotNull("Started", dtStarted);
        tag.setDateTimeIfNotNull("Finished", dtFinished);
        tag.setDateTimeIfNotNull("Cancelled", dtCancelled);
        tag.setIntAttributeIfChanged("DurationMinutes", durationMinutes, 0);
        saveCarePlanLinks(tag);
    }

    @Override
    public void readSubclassFields(XmlTag tag)
    {
        // A read result of Integer.MIN_VALUE is replaced by STATUS_REQUESTED, so such a record
        // reads back as requested.
        status = tag.getIntAttribute("Status");
        if (status == Integer.MIN_VALUE)
            status = STATUS_REQUESTED;
        requestedStaffUniqueId = tag.getAttributeOrEmpty("RequestedStaffUniqueId");
        requestedStaffName = tag.getAttributeOrEmpty("RequestedStaffName");
        // Unlike the other staff fields, this one is read with getAttribute, matching
        // writeRecord's not-null setter. isNewRecord guards it against null.
        assignedStaffUniqueId = tag.getAttribute("AssignedStaffUniqueId");
        assignedStaffName = tag.getAttributeOrEmpty("AssignedStaffName");
        dtRequested = tag.getDateTimeRaw("RequestedDate");
        notes = tag.getAttributeOrEmpty("Notes");
        vehicleUniqueId = tag.getAttributeOrEmpty("VehicleUniqueId");
        dtStarted = tag.getDateTimeValueOrDefault("Started");
        dtFinished = tag.getDateTimeValueOrDefault("Finished");
        dtCancelled = tag.getDateTimeValueOrDefault("Cancelled");
        durationMinutes = tag.getIntAttribute("DurationMinutes", 0);
        // Links are appended after the scalar fields are read, and the staff and vehicle strings
        // are sanitized last.
        loadCarePlanLinks(tag);
        trimStrings();
    }

    /**
     * Builds a VisitCarePlanLink from each VisitCarePlanLink child tag. It adds the link unless
     * one with the same care plan id is already in the list, including links present before this
     * read, so reading the same tag twice adds nothing.
     */
    private void loadCarePlanLinks(XmlTag tag)
    {
        DataList carePlanLinkNodes = tag.getChildrenByName("VisitCarePlanLink");
        for (int i = 0; i < carePlanLinkNodes.size(); i++)
        {
            XmlTag rawTag = (XmlTag) carePlanLinkNodes.get(i);
            VisitCarePlanLink carePlanLink = new VisitCarePlanLink();
            carePlanLink.fromData(rawTag);
            boolean duplicate = hasCarePlanLink(carePlanLink);
            if (!duplicate)
                carePlanLinks.add(carePlanLink);
        }
    }

    /**
     * Does a linear scan comparing care plan unique ids, with each stored link's id as the
     * receiver of equals.
     */
    private boolean hasCarePlanLink(VisitCarePlanLink carePlanLink)
    {
        String carePlanUniqueId = carePlanLink.getCarePlanUniqueId();
        for (int i = 0; i < carePlanLinks.size(); i++)
        {
            VisitCarePlanLink link = (VisitCarePlanLink) carePlanLinks.get(i);
            if (link.getCarePlanUniqueId().equals(carePlanUniqueId))
                return true;
        }
        return false;
    }

    /**
     * Each link adds its own VisitCarePlanLink child to tag, the same child name that
     * loadCarePlanLinks reads back.
     */
    private void saveCarePlanLinks(XmlTag tag)
    {
        for (int i = 0; i < carePlanLinks.size(); i++)
        {
            VisitCarePlanLink carePlanLink = (VisitCarePlanLink) carePlanLinks.get(i);
            carePlanLink.writeTo(tag, false);
        }
    }

    /**
     * Runs the four staff fields and the vehicle id through TextSanitizer.sanitize once reading is
     * done.
     */
    private void trimStrings()
    {
        requestedStaffUniqueId = TextSanitizer.sanitize(requestedStaffUniqueId);
        requestedStaffName = TextSanitizer.sanitize(requestedStaffName);
        assignedStaffUniqueId = TextSanitizer.sanitize(assignedStaffUniqueId);
        assignedStaffName = TextSanitizer.sanitize(assignedStaffName);
        vehicleUniqueId = TextSanitizer.sanitize(vehicleUniqueId);
    }

    /**
     * Both paths return an empty AddressEntity instead of null when no patient or case location is
     * found.
     */
    public AddressEntity getLocation()
    {
        if (StringUtils.isEmpty(vehicleUniqueId)) // If a Vehicle has not yet been set
            return getCaseLocation();
        return getFallbackLocation();
    }

    /**
     * Starts from the single-line address. When a vehicle is set and the case's location name has
     * a non-empty unique id, the address is replaced by a prompt to view the case details.
     */
    public String getLocationDescription()
    {
        String result = getLocation().getSingleLine();

        if (!StringUtils.isEmpty(vehicleUniqueId)) // If a Vehicle has been set
        {
            OohCasePatientLocation casePatientLocation = findCaseForVisit();
            if (casePatientLocation != null)
            {
                String originalUniqueId = casePatientLocation.getLocationName().getUniqueId();
                if (!StringUtils.isEmpty(originalUniqueId)) // If case location is a
                                                            // 'defined' location
                    result = "View the case details for location information";
            }
        }
        return result;
    }

    @Override
    public String getSubtitle()
    {
        // The range runs from the event date, which is the requested date, to that date advanced
        // by durationMinutes through FuzzyDate.add.
        return formatDateRange(getDtEvent(), FuzzyDate.add(getDtEvent(), durationMinutes, 12));
    }

    private AddressEntity getCaseLocation()
    {
        if (getPatient() == null)
            return new AddressEntity();
        return getPatient().getAddress();
    }

    private AddressEntity getFallbackLocation()
    {
        OohCasePatientLocation casePatientLocation = findCaseForVisit();
        if (casePatientLocation == null)
            return new AddressEntity();
        return casePatientLocation.getLocationName();
    }

    /**
     * Scans the cached cases in list order and returns the latest patient location of the first
     * case whose visit id equals this visit's id. A matching case with no location is skipped and
     * the scan continues. Returns null when nothing qualifies.
     */
    private OohCasePatientLocation findCaseForVisit()
    {
        DataList cases = EntityCache.listCases();
        final int count = cases.size();
        for (int i = 0; i < count; i++)
        {
            OohCase oohCase = (OohCase) cases.get(i);
            String uniqueId = oohCase.getVisitId();
            if (uniqueId.equals(getUniqueId()))
            {
                OohCasePatientLocation patientLocation = oohCase.getLatestPatientLocation();
                if (patientLocation != null)
                    return patientLocation;
            }
        }
        return null;
    }

    @Override
    public ServerTask createSyncTask()
    {
        return new SaveVisitTask(this);
    }

    /**
     * Requested and finished are different status codes, so this is true exactly when the status
     * is STATUS_REQUESTED.
     */
    public boolean isPending()
    {
        return isRequested() && !isFinished();
    }

    @Override
    public String getTagName()
    {
        return TYPE_NAME;
    }

    public String getRequestedStaffUniqueId()
    {
        return requestedStaffUniqueId;
    }

    public void setRequestedStaffUniqueId(String aRequestedStaffUniqueId)
    {
        requestedStaffUniqueId = aRequestedStaffUniqueId;
    }

    public String getRequestedStaffName()
    {
        return requestedStaffName;
    }

    public void setRequestedStaffName(String aRequestedStaffName)
    {
        requestedStaffName = aRequestedStaffName;
    }

    public String getAssignedStaffUniqueId()
    {
        return assignedStaffUniqueId;
    }

    public void setAssignedStaffUniqueId(String assignedUniqueId)
    {
        assignedStaffUniqueId = assignedUniqueId;
    }

    public String getAssignedStaffName()
    {
        return assignedStaffName;
    }

    public void setAssignedStaffName(String assignedName)
    {
        assignedStaffName = assignedName;
    }

    public FuzzyDate getDtRequested()
    {
        return dtRequested;
    }

    public void setDtRequested(FuzzyDate aDtRequested)
    {
        dtRequested = aDtRequested;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int aStatus)
    {
        status = aStatus;
    }

    public String getNotes()
    {
        return notes;
    }

    public void setNotes(String aNotes)
    {
        notes = aNotes;
    }

    public byte[] getAttachment()
    {
        return attachment;
    }

    public void setAttachment(byte[] attachment)
    {
        this.attachment = attachment;
    }

    public String getVehicleUniqueId()
    {
        return vehicleUniqueId;
    }

    public void setVehicleUniqueId(String vehicleUniqueId)
    {
        this.vehicleUniqueId = vehicleUniqueId;
    }

    public FuzzyDate getDtStarted()
    {
        return dtStarted;
    }

    public void setDtStarted(FuzzyDate aDtStarted)
    {
        dtStarted = aDtStarted;
    }

    public FuzzyDate getDtFinished()
    {
        return dtFinished;
    }

    public void setDtFinished(FuzzyDate aDtFinished)
    {
        dtFinished = aDtFinished;
    }

    public FuzzyDate getDtCancelled()
    {
        return dtCancelled;
    }

    public void setDtCancelled(FuzzyDate aDtCancelled)
    {
        dtCancelled = aDtCancelled;
    }

    public DataList getCarePlanLinks()
    {
        return carePlanLinks;
    }

    public void setCarePlanLinks(DataList carePlans)
    {
        carePlanLinks = carePlans;
    }

    /**
     * An unknown code is logged and yields an empty string rather than throwing.
     */
    public String getStatusDescription()
    {
        switch (status)
        {
        case STATUS_DELETED:
            return TranslationCalls.translate("Deleted");
        case STATUS_REQUESTED:
            return TranslationCalls.translate("Requested");
        case STATUS_FINISHED:
            return TranslationCalls.translate("Finished");
        case STATUS_CANCELLED_BY_PATIENT:
            return TranslationCalls.translate("Cancelled by Patient");
        case STATUS_CANCELLED_BY_UNIT:
            return TranslationCalls.translate("Cancelled by Unit");
        case STATUS_DEFERRED:
            return TranslationCalls.translate("Deferred");
        case STATUS_NO_ACCESS:
            return TranslationCalls.translate("No Access Visit");
        case STATUS_CANCELLED_DUE_TO_DEATH:
            return TranslationCalls.translate("Cancelled Due to Death");
        default:
            DiagnosticLog.logErrorMessage("Tried to get visit status description for an unknown status code " + status);
        }
        return "";
    }

    /**
     * Both the event date and the creation date are the requested date.
     */
    @Override
    public FuzzyDate getDtEvent()
    {
        return dtRequested;
    }

    @Override
    public FuzzyDate getDtEventCreation()
    {
        return dtRequested;
    }

    public boolean isFinished()
    {
        return status == STATUS_FINISHED;
    }

    public boolean isRequested()
    {
        return status == STATUS_REQUESTED;
    }

    @Override
    public boolean isDeleted()
    {
        return status == STATUS_DELETED;
    }

    public boolean isRequestedDateSet()
    {
        return FuzzyDate.isSet(dtRequested);
    }

    /**
     * Finishing needs a requested visit whose start time is valid. markAsStarted sets that time to
     * now without changing the status, so the visit stays requested between start and finish.
     */
    public boolean canFinish()
    {
        return isRequested() && dtStarted.isValid();
    }

    public boolean canStart()
    {
        return isRequested();
    }

    public boolean canCancel()
    {
        return isRequested();
    }

    /**
     * Also requires a non-empty patient unique id.
     */
    public boolean canMarkNoAccess()
    {
        return !StringUtils.isEmpty(getPatientUniqueId()) && isRequested();
    }

    public void markAsStarted()
    {
        setDtStarted(FuzzyDate.now());
    }

    /**
     * Finishing and the two cancellations each stamp their own time, while markAsNoAccess changes
     * only the status.
     */
    public void markAsFinished()
    {
        setStatus(STATUS_FINISHED);
        setDtFinished(FuzzyDate.now());
    }

    @Override
    public void markAsCancelledByPatient()
    {
        setStatus(STATUS_CANCELLED_BY_PATIENT);
        setDtCancelled(FuzzyDate.now());
    }

    @Override
    public void markAsCancelledByUnit()
    {
        setStatus(STATUS_CANCELLED_BY_UNIT);
        setDtCancelled(FuzzyDate.now());
    }

    @Override
    public void markAsNoAccess()
    {
        setStatus(STATUS_NO_ACCESS);
    }

    @Override
    public Event getEvent()
    {
        return null;
    }

    /**
     * Returns one HTML-wrapped line. The assigned staff name is HTML-escaped before it goes into
     * the translated text, and with no name the line is just the translated word.
     */
    public DataList getShortSummary(Patient patient)
    {
        DataList result = new DataList();
        String lineText;
        if (!StringUtils.isEmpty(assignedStaffName))
        {
            lineText = TranslationCalls.translateWithContextAndArg("Visit with {0}",
                "{0} is the staff name and location, e.g. 'Visit with Alex Smith at Riverside Unit 1'",
                (Object) HtmlText.escapeHtml(assignedStaffName));
        }
        else
            lineText = TranslationCalls.translate("Visit");

        result.add("<HTML>" + lineText + "</HTML>");
        return result;
    }

    @Override
    public String getShortSummaryWeightings()
    {
        return "%1";
    }

    /**
     * Returns two lines, each a DataList: first the notes, then the requested-by statement, or an
     * empty list when no requester name is set.
     */
    public DataList getExtraSummary(Patient patient)
    {
        DataList result = new DataList();
        DataList line1 = new DataList();
        line1.add(notes);
        result.add(line1);
        DataList line2 = new DataList();

        if (!StringUtils.isEmpty(requestedStaffName))
        {
            String requestedStaffStatement = TranslationCalls.translateWithContextAndArg("Staff Requested: {0}",
                "details for a visit, showing the staff member who requested the visit, e.g. Staff Requested: 'Alex Smith at Unit A'",
                (Object) requestedStaffName);
            line2.add(requestedStaffStatement);
        }

        result.add(line2);
        return result;
    }

    @Override
    public DataList getExtraSummaryWeightings()
    {
        DataList result = new DataList();

        result.add("%1");
        result.add("%1");
        result.add("%1");

        return result;
    }

    @Override
    public short getIcon()
    {
        return 17;
    }

    @Override
    public String getTypeDescription()
    {
        return "Visit";
    }

    @Override
    public String getFooterText()
    {
        return TranslationCalls.translate("visit");
    }

    /**
     * Cancelled covers patient, unit and death cancellations. Deferred and no-access visits do not
     * count.
     */
    @Override
    public boolean isCancelled()
    {
        return status == STATUS_CANCELLED_BY_PATIENT || status == STATUS_CANCELLED_BY_UNIT
            || status == STATUS_CANCELLED_DUE_TO_DEATH;
    }

    /**
     * Open while the visit is still pending.
     */
    @Override
    public boolean isOpen()
    {
        return isPending();
    }

    @Override
    public boolean isLocked()
    {
        return isDeleted();
    }

    @Override
    public String getStatusLabel()
    {
        return notes;
    }

    @Override
    public String getVisitType()
    {
        return getStatusDescription();
    }

    /**
     * Whether the visit can be started (the event details offer "start" on it).
     */
    @Override
    public boolean isAppointmentType()
    {
        return canStart();
    }

    /**
     * Whether the visit can be finished.
     */
    @Override
    public boolean isVisitTypeA()
    {
        return canFinish();
    }

    /**
     * Whether the visit can be cancelled.
     */
    @Override
    public boolean isVisitTypeB()
    {
        return canCancel();
    }

    /**
     * Whether the visit can be cancelled and rebooked: a requested visit for a patient (the same
     * test as marking no access).
     */
    @Override
    public boolean isVisitTypeC()
    {
        return canMarkNoAccess();
    }

    /**
     * Marks the visit started (the caller's "start" action).
     */
    @Override
    public void markAsCompleted()
    {
        markAsStarted();
    }

    /**
     * Marks the visit finished (the caller's "finish" action).
     */
    @Override
    public void markAsArrived()
    {
        markAsFinished();
    }

    @Override
    public String getDetail()
    {
        return TranslationCalls.translate("Visit");
    }

    @Override
    public String getSecondaryText()
    {
        return "visits";
    }

    public String getLowerCaseTypeName()
    {
        return TranslationCalls.translate("visit");
    }

    @Override
    public UniqueEntity newInstance()
    {
        return new Visit();
    }

    @Override
    public boolean isValidRecord()
    {
        // A record is valid only while it has no unsaved changes.
        return !getDirty();
    }

    @Override
    public String getEntityName()
    {
        return Visit.TYPE_NAME;
    }

    @Override
    public String getClinicianUniqueId()
    {
        return getAssignedStaffUniqueId();
    }

    @Override
    public boolean getShouldBeDisplayed()
    {
        // Visits are hidden whenever the session is in offline mode.
        return !Session2.isOfflineMode();
    }

    /**
     * A Visit is 'New' if its vehicle matches the one currently set for the
     * App. Otherwise a Visit that is not deleted is 'New' only while it is
     * assigned to the current staff member and its event date is within the
     * recent window.
     */
    @Override
    public boolean isNewRecord()
    {
        // With no current vehicle the id is null and equals fails, so the staff test below
        // decides. This check comes before isDeleted, so a deleted visit on the current vehicle
        // still counts as new. Reaching the staff test requires a signed-in staff member.
        final String currentVehicleId = Vehicle.getCurrentUniqueId();
        if (vehicleUniqueId.equals(currentVehicleId))
            return true;
        if (isDeleted())
            return false;
        String currentStaffUniqueId = Session2.getStaffMember().getUniqueIdValue();
        String clinicianUniqueId = getClinicianUniqueId();

        final boolean assignedToCurrentUser = clinicianUniqueId != null
            && clinicianUniqueId.equals(currentStaffUniqueId);
        if (assignedToCurrentUser)
        {
            // Only visits assigned to the current staff member reach the recent-window test on the
            // event date.
            final boolean withinRecentWindow = isWithinRecentWindow(getDtEvent());
            if (!withinRecentWindow)
                return false;
        }
        else
            return false;
        return true;
    }

    public int getSortPriority()
    {
        return 3;
    }

    public String getTypeKey()
    {
        return "visit";
    }

    public String getDisplayTypeName()
    {
        return TranslationCalls.translate("Visit");
    }

    // MovableItemList
    public String getLocationText()
    {
        // Passes true to getSingleLine, unlike getLocationDescription.
        return getLocation().getSingleLine(true);
    }

    // DisplayableMessage
    @Override
    public DisplayableMessage createAdapter()
    {
        // Returns a fresh SaveVisitTask for this visit on each call.
        return createSyncTask();
    }
}
