/*
 * Holds one recall for a patient event: the recall type id and date, status, type and severity
 * codes, a cancellation reason, the owning user, a contact status with notes, a status update time
 * and a deadline. createRecall makes a new entry through initNew, so it carries a fresh unsaved id
 * and is dirty, then fills in the event, type, date, current user and current time. readFrom and
 * writeTo map each field to the XML attribute of the same name, with contactStatus loading and
 * saving itself under ContactStatus. The summary methods turn the type id into a name through
 * CallRecallType and show it with the recall date, and the note weightings appear only when the
 * note text is not blank.
 */
package app.clinical;

public class CallRecall extends AbstractClinicalEntry implements SummaryProvider,
        StateConstants {
    private String recallType = "";
    private long recallStatus = 0L;
    private FuzzyDate recallDate = FuzzyDate.maxValue();
    private String auditTrail = "";
    private long type = 0L;
    private long severity = 0L;
    private String cancellationReason = "";
    private String unitOwnerUid = "";
    private StaffDateValue contactStatus = StaffDateValue.empty();
    private String contactStatusNotes = "";
    private String pcContactStatusUid = "";
    private FuzzyDate dtRecallStatusUpdated = FuzzyDate.maxValue();
    private String pcRecallStatusReasonUid = "";
    private FuzzyDate deadlineDate = FuzzyDate.maxValue();

    /**
     * str is the recall type's unique id, which getSummaryValues later looks up. The entry gets
     * its id and dirty flag before any field is set, and dtRecallStatusUpdated starts at the
     * creation time.
     */
    public static CallRecall createRecall(Event event, String str, FuzzyDate fuzzyDate) {
        CallRecall createEmpty = createNewRecall();
        createEmpty.setEvent(event);
        createEmpty.recallType = str;
        createEmpty.recallDate = fuzzyDate;
        createEmpty.unitOwnerUid = Session2.getCurrentUserUniqueId();
        createEmpty.dtRecallStatusUpdated = FuzzyDate.now();
        return createEmpty;
    }

    /**
     * initNew gives an id starting UNSAVED_ and sets dirty, so getInsertMode is true and the entry
     * is sent with SaveType New until a save assigns its saved id.
     */
    private static CallRecall createNewRecall() {
        CallRecall callRecall = new CallRecall();
        callRecall.initNew();
        return callRecall;
    }

    @Override
    public String getTagName() {
        return "CallRecall";
    }

    @Override
    public void readFrom(XmlTag xmlTag) {
        this.recallType = xmlTag.getAttributeOr("RecallType", "");
        // An absent RecallStatus, Type or Severity reads as -1, whereas a freshly constructed
        // entry starts these at 0.
        this.recallStatus = xmlTag.getLongAttributeOr("RecallStatus", -1L);
        // An absent RecallDate, DtRecallStatusUpdated or DeadlineDate reads as null, not the
        // FuzzyDate.maxValue() the fields start with, so code reading a loaded entry can meet null
        // dates.
        this.recallDate = xmlTag.getDateTimeOr("RecallDate", (FuzzyDate) null);
        this.auditTrail = xmlTag.getAttributeOr("AuditTrail", "");
        this.type = xmlTag.getLongAttributeOr("Type", -1L);
        this.severity = xmlTag.getLongAttributeOr("Severity", -1L);
        this.cancellationReason = xmlTag.getAttributeOr("CancellationReason", "");
        this.unitOwnerUid = xmlTag.getAttributeOr("UnitOwnerUid", "");
        // contactStatus is loaded into the existing object rather than replaced; setContactStatus
        // swaps the object this call fills.
        this.contactStatus.load(xmlTag, "ContactStatus");
        this.contactStatusNotes = xmlTag.getAttributeOr("ContactStatusNotes", "");
        this.pcContactStatusUid = xmlTag.getAttributeOr("PcContactStatusUid", "");
        this.dtRecallStatusUpdated = xmlTag.getDateTimeValueOr("DtRecallStatusUpdated", (FuzzyDate) null);
        this.pcRecallStatusReasonUid = xmlTag.getAttributeOr("PcRecallStatusReasonUid", "");
        this.deadlineDate = xmlTag.getDateTimeOr("DeadlineDate", (FuzzyDate) null);
    }

    @Override
    public void writeTo(XmlTag xmlTag, boolean z) {
        xmlTag.setAttribute("RecallType", this.recallType);
        xmlTag.setLongAttribute("RecallStatus", this.recallStatus);
        xmlTag.setDateTimeAttribute("RecallDate", this.recallDate);
        xmlTag.setAttribute("AuditTrail", this.auditTrail);
        xmlTag.setLongAttribute("Type", this.type);
        xmlTag.setLongAttribute("Severity", this.severity);
        xmlTag.setAttribute("CancellationReason", this.cancellationReason);
        xmlTag.setAttribute("UnitOwnerUid", this.unitOwnerUid);
        this.contactStatus.save(xmlTag, "ContactStatus");
        xmlTag.setAttribute("ContactStatusNotes", this.contactStatusNotes);
        xmlTag.setAttribute("PcContactStatusUid", this.pcContactStatusUid);
        xmlTag.setDateTimeAttribute("DtRecallStatusUpdated", this.dtRecallStatusUpdated);
        xmlTag.setAttribute("PcRecallStatusReasonUid", this.pcRecallStatusReasonUid);
        xmlTag.setDateTimeAttribute("DeadlineDate", this.deadlineDate);
    }

    public CallRecall newCallRecall() {
        return new CallRecall();
    }

    @Override
    public UniqueEntity newInstance() {
        return newCallRecall();
    }

    @Override
    public boolean getShouldBeDisplayed() {
        // Display depends only on the session role check, not on any field of the entry.
        return Session2.isRoleSubCodeThree();
    }

    @Override
    public String getShortSummaryWeightings() {
        return "%1";
    }

    /**
     * Null when the note is blank; otherwise one row holding one value, the note text, which fills
     * the single %1 slot from getExtraSummaryWeightings.
     */
    @Override
    public DataList getSummaryWeightings(Patient patient) {
        String noteText = getNoteText();
        if (StringUtils.isBlank(noteText)) {
            return null;
        }
        return DataList.singleton((Object) DataList.singleton(noteText));
    }

    @Override
    public DataList getExtraSummaryWeightings() {
        // Uses the same blank-note test as getSummaryWeightings, so the extra slot and its value
        // are present or absent together.
        if (StringUtils.isBlank(getNoteText())) {
            return null;
        }
        return DataList.singleton("%1");
    }

    @Override
    public DataList getSummaryValues(Patient patient) {
        // A type id with no stored CallRecallType, an empty one included, falls back to the
        // translated Unknown type.
        CallRecallType recallTypeEntry = CallRecallType.findByUniqueId(this.recallType);
        String typeName = TranslationCalls.translate("Unknown type");
        if (recallTypeEntry != null) {
            typeName = recallTypeEntry.getTypeName();
        }
        // One element only, which getSummaryTitle in UniqueEntity returns as the title. For a type
        // named Smear, {0} becomes Smear and {1} the recall date.
        return DataList.singleton(TranslationCalls.translateWithContextAndArgs("Recall: {0} ({1})", "First parameter is type of recall, second is date of recall", (Object) typeName, (Object) this.recallDate));
    }

    @Override
    public short getIcon() {
        return 47;
    }

    @Override
    public String getTypeDescription() {
        return "Recall";
    }

    public String getRecallType() {
        return this.recallType;
    }

    public void setRecallType(String str) {
        this.recallType = str;
    }

    public long getRecallStatus() {
        return this.recallStatus;
    }

    public void setRecallStatus(long j) {
        this.recallStatus = j;
    }

    public FuzzyDate getRecallDate() {
        return this.recallDate;
    }

    public void setRecallDate(FuzzyDate fuzzyDate) {
        this.recallDate = fuzzyDate;
    }

    public String getAuditTrail() {
        return this.auditTrail;
    }

    public void setAuditTrail(String str) {
        this.auditTrail = str;
    }

    public long getType() {
        return this.type;
    }

    public void setType(long j) {
        this.type = j;
    }

    public long getSeverity() {
        return this.severity;
    }

    public void setSeverity(long j) {
        this.severity = j;
    }

    public String getCancellationReason() {
        return this.cancellationReason;
    }

    public void setCancellationReason(String str) {
        this.cancellationReason = str;
    }

    public String getUnitOwnerUid() {
        return this.unitOwnerUid;
    }

    public void setUnitOwnerUid(String str) {
        this.unitOwnerUid = str;
    }

    public StaffDateValue getContactStatus() {
        return this.contactStatus;
    }

    public void setContactStatus(StaffDateValue staffDateValue) {
        this.contactStatus = staffDateValue;
    }

    public String getContactStatusNotes() {
        return this.contactStatusNotes;
    }

    public void setContactStatusNotes(String str) {
        this.contactStatusNotes = str;
    }

    public String getPcContactStatusUid() {
        return this.pcContactStatusUid;
    }

    public void setPcContactStatusUid(String str) {
        this.pcContactStatusUid = str;
    }

    public FuzzyDate getDtRecallStatusUpdated() {
        return this.dtRecallStatusUpdated;
    }

    public void setDtRecallStatusUpdated(FuzzyDate fuzzyDate) {
        this.dtRecallStatusUpdated = fuzzyDate;
    }

    public String getPcRecallStatusReasonUid() {
        return this.pcRecallStatusReasonUid;
    }

    public void setPcRecallStatusReasonUid(String str) {
        this.pcRecallStatusReasonUid = str;
    }

    public FuzzyDate getDeadlineDate() {
        return this.deadlineDate;
    }

    public void setDeadlineDate(FuzzyDate fuzzyDate) {
        this.deadlineDate = fuzzyDate;
    }
}
