/*
 * Holds one patient appointment: who it is with, where it takes place, its times, a numeric status
 * and a bit set of flags. It is stored as an XML record tagged "Slot". writeRecord and
 * readSubclassFields are the write and read halves of that record, and most attributes are written
 * against the same default that reading falls back to, so a round trip restores them. The mark
 * methods change the status and stamp arrival, seen and finish times, with FuzzyDate.maxValue()
 * standing for a time not yet reached. The is and can predicates derive booking, queue and display
 * state from the status and the deleted flag. Summary, label and extra-info methods format the
 * same fields for display, passing fixed text through TranslationCalls.
 */
package app.clinical;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public final class Appointment5
extends PatientEvent
implements BitFlags, AppointmentRecord {
    /**
     * One shared 24-hour hour:minute pattern, used only by getShortSummaryTitle to print the start
     * and end times, e.g. "09:05 - 09:20".
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Status codes held in the status field and written as the Status attribute. getVisitType
     * gives each of the fourteen a translated label. isActiveStatus treats eight of them as
     * inactive and the other six as active.
     */
    public static final short STATUS_BOOKED = 0;
    public static final short STATUS_ARRIVED = 1;
    public static final short STATUS_DID_NOT_ATTEND = 2;
    public static final short STATUS_IN_PROGRESS = 3;
    public static final short STATUS_FINISHED = 4;
    public static final short STATUS_CANCELLED_BY_PATIENT = 5;
    public static final short STATUS_CANCELLED_BY_UNIT = 6;
    public static final short STATUS_NO_ACCESS_VISIT = 7;
    public static final short STATUS_CANCELLED_DUE_TO_DEATH = 8;
    public static final short STATUS_PATIENT_REFUSED = 9;
    public static final short STATUS_BLOCKED = 10;
    public static final short STATUS_WAITING = 11;
    public static final short STATUS_SENT_FOR_DIAGNOSTIC = 12;
    public static final short STATUS_RETURNED_FROM_DIAGNOSTIC = 13;
    /**
     * Equals the tag name that getTagName returns for this record.
     */
    public static final String SLOT_TAG = "Slot";
    public static final String ROTA_TAG = "Rota";
    private String staffUniqueId = "";
    private String staffName = "";
    private String rotaName = "";
    private String location = "";
    private String caseload = "";
    /**
     * Null until set or read. readSubclassFields replaces them with whatever getDateTimeRaw
     * returns, and writeRecord skips any that are null.
     */
    private FuzzyDate start = null;
    private FuzzyDate end = null;
    /**
     * markBooked fills all three with FuzzyDate.maxValue(). isCheckedIn and markAsCompleted treat
     * that value as "not happened yet", the same as null.
     */
    private FuzzyDate arrived = null;
    private FuzzyDate seen = null;
    private FuzzyDate finished = null;
    private String details = "";
    /**
     * 0 is STATUS_BOOKED, so a new instance starts out booked.
     */
    private short status = 0;
    /**
     * Bit set tested by hasFlag and isVideoSession. It is written as attribute "F" and read back
     * with 0 as the fallback.
     */
    private long flags = 0L;
    /**
     * -1 means no colour. It is written and read with -1 as the default.
     */
    private int colour = -1;
    private FuzzyDate modified = null;
    /**
     * isLocked returns this flag, so a deleted appointment is never reported as booked and can
     * never be seen.
     */
    private boolean deleted = false;
    private SlotType slotType = null;
    private String branchUniqueId = "";
    private String roomDesc = "";
    /**
     * -1 means unnumbered. It is the default used both when writing and when reading
     * AppointmentNumber.
     */
    private long appointmentNumber = -1L;
    /**
     * In-memory name/value pairs only. Neither writeRecord nor readSubclassFields touches this
     * map, so values put here are not part of the stored record.
     */
    private HashMap attributes = new HashMap();

    /**
     * Search terms come from the patient's search values, so appointments are found by patient
     * details. getPatient() must return a patient here.
     */
    @Override
    public DataList getSearchTerms() {
        return new DataList(this.getPatient().getSearchValues());
    }

    @Override
    public int getTypeCode() {
        return 33;
    }

    @Override
    public XmlTag toData() {
        return this.toStoreRecord();
    }

    @Override
    public DataList getStorableFields() {
        // The list holds the display name first, then the original unique id only when it is
        // non-empty. So it has one or two entries.
        DataList searchableFields = new DataList();
        searchableFields.add(this.getDisplayName());
        String uniqueId = this.getOriginalUniqueId();
        if (!StringUtils.isNullOrEmpty(uniqueId)) {
            searchableFields.add(uniqueId);
        }
        return searchableFields;
    }

    @Override
    public CachedMessage createSyncTask() {
        return new SaveAppointmentRequest(this);
    }

    /**
     * Each attribute here pairs with a read in readSubclassFields that uses the same name and the
     * same fallback value.
     */
    @Override
    public void writeRecord(XmlTag xml, boolean includeConfidential) {
        xml.setAttributeIfChanged("StaffUniqueId", this.staffUniqueId, "");
        xml.setAttributeIfChanged("StaffName", this.staffName, "");
        xml.setAttributeIfChanged("RotaName", this.rotaName, "");
        xml.setAttributeIfChanged("Caseload", this.caseload, "");
        xml.setAttributeIfChanged("Location", this.location, "");
        xml.setAttributeIfNotBlank("Details", this.details);
        xml.setIntAttributeIfChanged("Colour", this.colour, -1);
        // The comparison value -1 matches no status constant, so every real status is handed over,
        // including STATUS_BOOKED (0).
        xml.setShortAttributeIfChanged("Status", this.status, (short) -1);
        xml.setDateTimeIfNotNull("Start", this.start);
        xml.setDateTimeIfNotNull("End", this.end);
        xml.setDateTimeIfNotNull("Arrived", this.arrived);
        xml.setDateTimeIfNotNull("Seen", this.seen);
        xml.setDateTimeIfNotNull("Finished", this.finished);
        xml.setDateTimeIfNotNull("Modified", this.modified);
        xml.setYesIfTrue("Deleted", this.deleted);
        // Unlike the strings above, BranchUniqueId goes through setAttributeValue with no default
        // to compare against.
        xml.setAttributeValue("BranchUniqueId", this.branchUniqueId);
        xml.setAttributeIfChanged("RoomDesc", this.roomDesc, "");
        // The defaults 0 and -1 match the fallbacks used when reading F and AppointmentNumber, so
        // an unset value round-trips.
        xml.setLongAttributeWithDefault("F", Long.valueOf(this.flags), 0);
        xml.setLongAttributeWithDefault("AppointmentNumber", Long.valueOf(this.appointmentNumber), -1);
        // The slot type travels as a child element. It is read back by the SlotType child lookup
        // in readSubclassFields.
        if (this.slotType != null) {
            xml.addChild(this.slotType.toRecord());
        }
    }

    @Override
    public void readSubclassFields(XmlTag xml) {
        this.staffUniqueId = xml.getAttributeOrEmpty("StaffUniqueId");
        this.staffName = xml.getAttributeOrEmpty("StaffName");
        this.rotaName = xml.getAttributeOrEmpty("RotaName");
        this.location = xml.getAttributeOrEmpty("Location");
        this.caseload = xml.getAttributeOrEmpty("Caseload");
        this.details = xml.getAttributeOrEmpty("Details");
        // Colour is read as a long and narrowed to int by the cast. An absent attribute gives -1.
        this.colour = (int) xml.getLongAttributeOr("Colour", -1L);
        this.status = xml.getShortAttribute("Status");
        this.start = xml.getDateTimeRaw("Start");
        this.end = xml.getDateTimeRaw("End");
        this.arrived = xml.getDateTimeRaw("Arrived");
        this.seen = xml.getDateTimeRaw("Seen");
        this.finished = xml.getDateTimeRaw("Finished");
        this.modified = xml.getDateTimeRaw("Modified");
        this.deleted = xml.getFlagAttribute("Deleted");
        this.branchUniqueId = xml.getAttributeOrEmpty("BranchUniqueId");
        this.roomDesc = xml.getAttributeOr("RoomDesc", "");
        this.flags = xml.getLongAttributeOr("F", 0L);
        this.appointmentNumber = xml.getLongAttributeOr("AppointmentNumber", -1L);
        // The referral id is applied only when non-empty, so an absent attribute leaves any
        // referral already set unchanged.
        String encounterId = xml.getAttributeOrEmpty("ReferralUniqueId");
        if (!StringUtils.isNullOrEmpty(encounterId)) {
            this.setReferralInUniqueId(encounterId);
        }
        // slotType is replaced only when a SlotType child exists. Otherwise it keeps its earlier
        // value, which is null on a fresh instance.
        XmlTag index = xml.getSingleChildByName("SlotType");
        if (index != null) {
            this.slotType = SlotType.fromRecord(index);
        }
    }

    @Override
    public String getTagName() {
        return "Slot";
    }

    /**
     * Returns null for any name never set. The raw map is cast back to String.
     */
    public String getAttribute(String name) {
        return (String) this.attributes.get(name);
    }

    public void setAttribute(String name, String value) {
        this.attributes.put(name, value);
    }

    @Override
    public String getClinicianUniqueId() {
        return this.staffUniqueId;
    }

    public void setStaffUniqueId(String s) {
        this.staffUniqueId = s;
    }

    public String getStaffName() {
        return this.staffName;
    }

    public void setStaffName(String s) {
        this.staffName = s;
    }

    public String getRotaName() {
        return this.rotaName;
    }

    public void setRotaName(String s) {
        this.rotaName = s;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String s) {
        this.location = s;
    }

    public String getCaseload() {
        return this.caseload;
    }

    public void setCaseload(String s) {
        this.caseload = s;
    }

    public FuzzyDate getStart() {
        return this.start;
    }

    public void setStart(FuzzyDate dt) {
        this.start = dt;
    }

    public FuzzyDate getEnd() {
        return this.end;
    }

    public void setEnd(FuzzyDate dt) {
        this.end = dt;
    }

    public FuzzyDate getArrived() {
        return this.arrived;
    }

    public void setArrived(FuzzyDate dt) {
        this.arrived = dt;
    }

    public FuzzyDate getSeen() {
        return this.seen;
    }

    public void setSeen(FuzzyDate dt) {
        this.seen = dt;
    }

    public FuzzyDate getFinished() {
        return this.finished;
    }

    public void setFinished(FuzzyDate dt) {
        this.finished = dt;
    }

    /**
     * Returns the details text. getStatusLabel also returns it, and the first line of
     * getShortSummaryBody shows it.
     */
    @Override
    public String getQuaternaryLabel() {
        return this.details;
    }

    public void setDetails(String s) {
        this.details = s;
    }

    public short getStatus() {
        return this.status;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public long getFlags() {
        return this.flags;
    }

    public void setFlags(long flags) {
        this.flags = flags;
    }

    public int getColour() {
        return this.colour;
    }

    public void setColour(int colour) {
        this.colour = colour;
    }

    public FuzzyDate getModified() {
        return this.modified;
    }

    public void setModified(FuzzyDate dt) {
        this.modified = dt;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Returns the branch unique id. getExtraInfo uses it to look up the branch whose description
     * it shows.
     */
    @Override
    public String getTertiaryLabel() {
        return this.branchUniqueId;
    }

    public void setBranchUniqueId(String s) {
        this.branchUniqueId = s;
    }

    public SlotType getSlotType() {
        return this.slotType;
    }

    public String getRoomDesc() {
        return this.roomDesc;
    }

    public void setRoomDesc(String s) {
        this.roomDesc = s;
    }

    public long getAppointmentNumber() {
        return this.appointmentNumber;
    }

    public void setAppointmentNumber(long l) {
        this.appointmentNumber = l;
    }

    /**
     * The event time and the creation time both report the scheduled start, which is null until
     * set.
     */
    @Override
    public FuzzyDate getDtEvent() {
        return this.start;
    }

    @Override
    public FuzzyDate getDtEventCreation() {
        return this.start;
    }

    @Override
    public boolean isCancelled() {
        return this.status == STATUS_FINISHED;
    }

    /**
     * Locked means deleted. isBooked and canBeSeen both refuse locked appointments.
     */
    @Override
    public boolean isLocked() {
        return this.deleted;
    }

    /**
     * Returns false only for the eight closed codes: finished, did not attend, both unit and
     * patient cancellations, no access, death, refused and blocked. Booked, arrived, in progress,
     * waiting, sent and returned from diagnostic, and any code not listed, count as active. For
     * example, status 12 gives true and status 4 gives false.
     */
    public boolean isActiveStatus() {
        return this.status != STATUS_FINISHED && this.status != STATUS_DID_NOT_ATTEND && this.status != STATUS_CANCELLED_BY_UNIT && this.status != STATUS_CANCELLED_BY_PATIENT && this.status != STATUS_NO_ACCESS_VISIT && this.status != STATUS_CANCELLED_DUE_TO_DEATH && this.status != STATUS_PATIENT_REFUSED && this.status != STATUS_BLOCKED;
    }

    /**
     * Open (pending) while the status is an active one.
     */
    @Override
    public boolean isOpen() {
        return isActiveStatus();
    }

    public boolean isStartInPast() {
        // A missing start counts as not in the past rather than failing.
        if (this.start == null) {
            return false;
        }
        return this.start.isInPast();
    }

    /**
     * Active statuses except STATUS_IN_PROGRESS. For example, ARRIVED (1) gives true and
     * IN_PROGRESS (3) gives false.
     */
    @Override
    public boolean isAppointmentType() {
        return this.isActiveStatus() && this.status != STATUS_IN_PROGRESS;
    }

    @Override
    public boolean isVisitTypeA() {
        return this.isActiveStatus();
    }

    @Override
    public boolean isVisitTypeB() {
        return this.isActiveStatus();
    }

    @Override
    public boolean isVisitTypeC() {
        return false;
    }

    /**
     * Resets to booked and pushes all three progress times to the not-yet marker, so isCheckedIn
     * becomes false. The start and end times are left as they are.
     */
    public void markBooked() {
        this.setStatus(STATUS_BOOKED);
        this.setArrived(FuzzyDate.maxValue());
        this.setSeen(FuzzyDate.maxValue());
        this.setFinished(FuzzyDate.maxValue());
    }

    /** Whether the patient has arrived: the arrival time is set and is not the not-yet marker. */
    public boolean isCheckedIn() {
        return this.arrived != null && !this.arrived.equals(FuzzyDate.maxValue());
    }

    /**
     * Sets ARRIVED and stamps the arrival time as now. The seen and finish times keep their
     * current values.
     */
    public void markArrived() {
        this.setStatus(STATUS_ARRIVED);
        this.setArrived(FuzzyDate.now());
    }

    /**
     * When arrived is null or still holds the marker, it takes the same instant as seen.
     */
    @Override
    public void markAsCompleted() {
        this.setStatus(STATUS_IN_PROGRESS);
        // Taking the current time once means the seen time and any back-filled arrival time are
        // the same instant.
        FuzzyDate now = FuzzyDate.now();
        this.setSeen(now);
        if (this.arrived == null || this.arrived.equals(FuzzyDate.maxValue())) {
            this.setArrived(now);
        }
    }

    /**
     * Sets STATUS_FINISHED and stamps the finish time as now. markFinished delegates here.
     */
    @Override
    public void markAsArrived() {
        this.setStatus(STATUS_FINISHED);
        this.setFinished(FuzzyDate.now());
    }

    /**
     * This and the next two mark methods change only the status. No timestamp is touched.
     */
    @Override
    public void markAsCancelledByPatient() {
        this.setStatus(STATUS_CANCELLED_BY_PATIENT);
    }

    @Override
    public void markAsCancelledByUnit() {
        this.setStatus(STATUS_CANCELLED_BY_UNIT);
    }

    @Override
    public void markAsNoAccess() {
        this.setStatus(STATUS_NO_ACCESS_VISIT);
    }

    @Override
    public Event getEvent() {
        return null;
    }

    /**
     * Escapes the staff name before substituting it, because the title is wrapped in <HTML>. start
     * and end must both be set, since each is formatted with timeFormat, giving for example "09:00
     * - 09:30".
     */
    public DataList getShortSummaryTitle(Patient pt) {
        DataList result = new DataList();
        String title = "";
        if (!StringUtils.isNullOrEmpty(this.staffName)) {
            title = TranslationCalls.translateWithContextAndArg("Appointment with {0}", "{0} is the staff name and location, e.g. 'Appointment with Sam Taylor at Riverside Clinic'", HtmlText.escapeHtml(this.staffName));
        } else {
            title = TranslationCalls.translate("Appointment");
        }
        result.add("<HTML>" + title + "</HTML>");
        String startTime = this.start.format(timeFormat);
        String endTime = this.end.format(timeFormat);
        result.add(startTime + " - " + endTime);
        return result;
    }

    @Override
    public String getShortSummaryWeightings() {
        return "%4;%1";
    }

    /**
     * Always returns three lines in a fixed order: details, caseload, rota. A line is an empty
     * list when its field is empty, so each line keeps its position.
     */
    public DataList getShortSummaryBody(Patient pt) {
        DataList result = new DataList();
        DataList detailsLine = new DataList();
        detailsLine.add(this.details);
        result.add(detailsLine);
        DataList caseloadLine = new DataList();
        if (!StringUtils.isNullOrEmpty(this.caseload)) {
            caseloadLine.add(TranslationCalls.translateWithContextAndArg("Caseload: {0}", "Details of an appointment - showing the name of the caseload", this.caseload));
        }
        result.add(caseloadLine);
        DataList rotaLine = new DataList();
        if (!StringUtils.isNullOrEmpty(this.rotaName)) {
            rotaLine.add(TranslationCalls.translateWithContextAndArg("Rota: {0}", "Details of an appointment - showing the name of the rota", this.rotaName));
        }
        result.add(rotaLine);
        return result;
    }

    /**
     * Three entries, as many as getShortSummaryBody returns lines.
     */
    @Override
    public DataList getExtraSummaryWeightings() {
        DataList result = new DataList();
        result.add("%1");
        result.add("%1");
        result.add("%1");
        return result;
    }

    @Override
    public short getIcon() {
        return 16;
    }

    @Override
    public String getTypeDescription() {
        return "Appointment";
    }

    @Override
    public String getFooterText() {
        return TranslationCalls.translate("appointment");
    }

    @Override
    public String getStatusLabel() {
        return this.getQuaternaryLabel();
    }

    @Override
    public String getVisitType() {
        // Maps each of the fourteen status codes to a translated label.
        switch (this.status) {
            case STATUS_BOOKED: {
                return TranslationCalls.translate("Booked");
            }
            case STATUS_ARRIVED: {
                return TranslationCalls.translate("Arrived");
            }
            case STATUS_DID_NOT_ATTEND: {
                return TranslationCalls.translate("Did Not Attend");
            }
            case STATUS_IN_PROGRESS: {
                return TranslationCalls.translate("In Progress");
            }
            case STATUS_FINISHED: {
                return TranslationCalls.translate("Finished");
            }
            case STATUS_CANCELLED_BY_PATIENT: {
                return TranslationCalls.translate("Cancelled by Patient");
            }
            case STATUS_CANCELLED_BY_UNIT: {
                return TranslationCalls.translate("Cancelled by Unit");
            }
            case STATUS_NO_ACCESS_VISIT: {
                return TranslationCalls.translate("No Access Visit");
            }
            case STATUS_CANCELLED_DUE_TO_DEATH: {
                return TranslationCalls.translate("Cancelled Due To Death");
            }
            case STATUS_PATIENT_REFUSED: {
                return TranslationCalls.translate("Patient Refused Appointment");
            }
            case STATUS_BLOCKED: {
                return TranslationCalls.translate("Blocked");
            }
            case STATUS_WAITING: {
                return TranslationCalls.translate("Waiting");
            }
            case STATUS_SENT_FOR_DIAGNOSTIC: {
                return TranslationCalls.translate("Sent for Diagnostic");
            }
            case STATUS_RETURNED_FROM_DIAGNOSTIC: {
                return TranslationCalls.translate("Returned from Diagnostic");
            }
        }
        // An unknown code is logged and gives an empty label instead of an exception.
        DiagnosticLog.logErrorMessage("Tried to get appointment status description for an unknown status code " + this.status);
        return "";
    }

    /**
     * A record is valid only while it has no unsaved changes.
     */
    @Override
    public boolean isValidRecord() {
        return !this.getDirty();
    }

    /**
     * Returns a fresh, empty appointment, not a copy of this one.
     */
    @Override
    public UniqueEntity getEntity() {
        return new Appointment5();
    }

    @Override
    public String getEntityDisplayName() {
        return "Appointment";
    }

    @Override
    public boolean getShouldBeDisplayed() {
        return true;
    }

    /**
     * Shows times in the date range unless the staff member's "ApptsShowTimes" preference is
     * turned off. The preference defaults to true.
     */
    @Override
    public String getSubtitle() {
        boolean showTimes = this.getStaffMember().getPreferenceFlag("ApptsShowTimes", true);
        return formatDateRange(this.start, this.end, showTimes);
    }

    /**
     * True when the 0x200000000L bit is set in flags, or otherwise when the slot type reports a
     * video consultation.
     */
    public boolean isVideoSession() {
        if (this.hasFlag(0x200000000L)) {
            return true;
        }
        return this.slotType != null && this.slotType.isVideoConsultation();
    }

    /**
     * Masks flags with the given bits and checks that the result is above zero.
     */
    public boolean hasFlag(long flagToCheck) {
        return (this.flags & flagToCheck) > 0L;
    }

    /**
     * Under role sub code three, the branch is found in the session store's patient directory.
     * Otherwise it is found through the clinician's staff role: its organisation, or the
     * background patient's organisation for the role's org id when the role has none. Either way
     * the result is the description of what getBranchOrSelf returns for the branch id.
     */
    @Override
    public String getExtraInfo() {
        if (Session2.isRoleSubCodeThree()) {
            CurrentUserData diskRoot = Session2.getSessionStore();
            PatientDirectory directory = diskRoot.getDirectory();
            return directory.getBranchOrSelf(this.getTertiaryLabel()).getDescription();
        }
        StaffRole staffRole = StaffRole.findStaffRole(this.getClinicianUniqueId());
        Organisation org = staffRole.getOrganisation();
        if (org == null) {
            org = PatientCache.getBackgroundPatient().findOrganisation(staffRole.getOrgIdValue());
        }
        return org.getBranchOrSelf(this.getTertiaryLabel()).getDescription();
    }

    @Override
    public String getSecondaryLabel() {
        SlotType slotType = this.getSlotType();
        if (slotType != null) {
            return slotType.getDisplayName();
        }
        return "";
    }

    /**
     * Offline, the organisation comes from the background patient via this appointment's staff
     * role, which must be found. Online, it is the current user.
     */
    public Organisation getStaffMember() {
        if (Session2.isOfflineMode()) {
            StaffRole tCurrentStaffRole = StaffRole.findStaffRole(this.staffUniqueId);
            Patient backgroundPatient = PatientCache.getBackgroundPatient();
            return backgroundPatient.findOrganisation(tCurrentStaffRole.getOrgIdValue());
        }
        return Session2.getCurrentUser();
    }

    public String getStaffMemberUniqueId() {
        return this.getStaffMember().getUniqueId();
    }

    @Override
    public String getSecondaryText() {
        return "appointments";
    }

    @Override
    public String getDetail() {
        return TranslationCalls.translate("Appointment");
    }

    /**
     * Booked means status 0 and not deleted.
     */
    public boolean isBooked() {
        return !this.isLocked() && this.status == STATUS_BOOKED;
    }

    /**
     * Each call builds a new SaveAppointmentRequest.
     */
    public OverviewItem getCompletedItems() {
        return this.createSyncTask();
    }

    public boolean isVideoConsultation() {
        return isVideoSession();
    }

    /** Pending in a queue: checked in and still open (arrived or being seen). */
    public boolean isPending() {
        return isCheckedIn() && isOpen();
    }

    /**
     * canFinish and canCancel both reduce to isActiveStatus.
     */
    public boolean canFinish() {
        return isVisitTypeA();
    }

    public boolean canCancel() {
        return isVisitTypeB();
    }

    /** A booked appointment can be marked arrived. */
    public boolean canArrive() {
        return isBooked();
    }

    /** An arrived appointment can be seen. */
    public boolean canBeSeen() {
        return !this.isLocked() && this.status == STATUS_ARRIVED;
    }

    /** Marks the appointment finished (same as markAsArrived). */
    public void markFinished() {
        markAsArrived();
    }

    public void loadFromTag(XmlTag tag) {
        fromData(tag);
    }

    /** Cancels the appointment on behalf of the unit. */
    public void markCancelled() {
        markAsCancelledByUnit();
    }
}
