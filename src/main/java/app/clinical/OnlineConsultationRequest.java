/*
 * Holds an online consultation request for a patient: who asked for it, its type and subtype,
 * status, priority, assignment and outcome, plus its start, submit and filing dates. save and load
 * map every field to an XML attribute, and the id fields fall back to ffffffffffffffff. As a
 * summary item it takes its date from the submitted date. It builds display lines from labels
 * looked up by type, status and priority and from the subtype and outcome ids, and onResult passes
 * those same two ids to a ReferenceDataLinker.
 */
package app.clinical;

public class OnlineConsultationRequest extends UniqueEntity implements SummaryProvider, ResultCallback
{

    private String unitUid;
    private String patientUid;
    private FuzzyDate started;
    private FuzzyDate submitted;
    private StaffDateValue deleted;
    private String outcomeUid;
    private long type;
    private StaffDateValue outcomeRecorded;
    private long requestorType;
    private String staffMemberRequestorUid;
    private String subTypeUid;
    private FuzzyDate filed;
    private long status;
    private FuzzyDate statusUpdated;
    private long priority;
    private String assignedStaffUid;
    private String assignedTeamUid;
    /**
     * Stored as a byte; save and load both use 0 as its default.
     */
    private byte prefComm;

    /**
     * A new request starts with empty ids, unset dates and zero codes. When attributes are
     * missing, load instead gives ffffffffffffffff ids, null dates and -1 for RequestorType, so a
     * constructed request and a loaded one differ unless every attribute is present.
     */
    public OnlineConsultationRequest()
    {
        this.unitUid = "";
        this.patientUid = "";
        this.started = FuzzyDate.unset();
        this.submitted = FuzzyDate.unset();
        this.deleted = StaffDateValue.empty();
        this.outcomeUid = "";
        this.type = 0L;
        this.outcomeRecorded = StaffDateValue.empty();
        this.requestorType = 0L;
        this.staffMemberRequestorUid = "";
        this.subTypeUid = "";
        this.filed = FuzzyDate.unset();
        this.status = 0L;
        this.statusUpdated = FuzzyDate.unset();
        this.priority = 0L;
        this.assignedStaffUid = "";
        this.assignedTeamUid = "";
        this.prefComm = 0;
    }

    /**
     * Builds a request by passing the tag to fromData on a fresh instance; fromXml also comes
     * through here.
     */
    public static OnlineConsultationRequest fromStream(final XmlTag tag)
    {
        final OnlineConsultationRequest consultationRequest = new OnlineConsultationRequest();
        consultationRequest.fromData(tag);
        return consultationRequest;
    }

    /**
     * Each default passed here matches the fallback load uses for the same attribute:
     * ffffffffffffffff for ids, 0 for Type, Status and Priority, -1 for RequestorType and 0 for
     * PrefComm. Each save default and load fallback is a pair to change together.
     */
    @Override
    public void save(final XmlTag element, final boolean completed)
    {
        element.setAttributeIfChanged("UnitUid", (Object)this.unitUid, (Object)"ffffffffffffffff");
        element.setAttributeIfChanged("PatientUid", (Object)this.patientUid, (Object)"ffffffffffffffff");
        element.setDateTimeAttribute("Started", this.started);
        element.setDateTimeAttribute("Submitted", this.submitted);
        this.deleted.save(element, "Deleted");
        element.setAttributeIfChanged("OutcomeUid", (Object)this.outcomeUid, (Object)"ffffffffffffffff");
        element.setAttributeIfChanged("Type", Long.valueOf(this.type), (Object)0);
        this.outcomeRecorded.save(element, "OutcomeRecorded");
        element.setAttributeIfChanged("RequestorType", Long.valueOf(this.requestorType), (Object)(-1));
        element.setAttributeIfChanged("StaffMemberRequestorUid", (Object)this.staffMemberRequestorUid, (Object)"ffffffffffffffff");
        element.setAttributeIfChanged("SubTypeUid", (Object)this.subTypeUid, (Object)"ffffffffffffffff");
        element.setDateTimeAttribute("Filed", this.filed);
        element.setAttributeIfChanged("Status", Long.valueOf(this.status), (Object)0);
        element.setDateTimeAttribute("StatusUpdated", this.statusUpdated);
        element.setAttributeIfChanged("Priority", Long.valueOf(this.priority), (Object)0);
        element.setAttributeIfChanged("AssignedStaffUid", (Object)this.assignedStaffUid, (Object)"ffffffffffffffff");
        element.setAttributeIfChanged("AssignedTeamUid", (Object)this.assignedTeamUid, (Object)"ffffffffffffffff");
        element.setByteAttributeIfChanged("PrefComm", this.prefComm, (byte)0);
    }

    @Override
    public void load(final XmlTag element)
    {
        this.unitUid = element.getStringAttributeOr("UnitUid", "ffffffffffffffff");
        this.patientUid = element.getStringAttributeOr("PatientUid", "ffffffffffffffff");
        // Missing dates load as null rather than the unset value, so getStarted, getSubmitted,
        // getFiled, getStatusUpdated, getDtEvent and getDtEventCreation can return null after a
        // load.
        this.started = element.getDateTimeValueOr("Started", (FuzzyDate)null);
        this.submitted = element.getDateTimeValueOr("Submitted", (FuzzyDate)null);
        // deleted and outcomeRecorded are filled in place, so a StaffDateValue set earlier through
        // a setter is the object that gets updated.
        this.deleted.loadFields(element, "Deleted");
        this.outcomeUid = element.getStringAttributeOr("OutcomeUid", "ffffffffffffffff");
        this.type = element.getLongAttributeOr("Type", 0L);
        this.outcomeRecorded.loadFields(element, "OutcomeRecorded");
        this.requestorType = element.getLongAttributeOr("RequestorType", -1L);
        this.staffMemberRequestorUid = element.getStringAttributeOr("StaffMemberRequestorUid", "ffffffffffffffff");
        this.subTypeUid = element.getStringAttributeOr("SubTypeUid", "ffffffffffffffff");
        this.filed = element.getDateTimeValueOr("Filed", (FuzzyDate)null);
        this.status = element.getLongAttributeOr("Status", 0L);
        this.statusUpdated = element.getDateTimeValueOr("StatusUpdated", (FuzzyDate)null);
        this.priority = element.getLongAttributeOr("Priority", 0L);
        this.assignedStaffUid = element.getStringAttributeOr("AssignedStaffUid", "ffffffffffffffff");
        this.assignedTeamUid = element.getStringAttributeOr("AssignedTeamUid", "ffffffffffffffff");
        this.prefComm = element.getByteAttribute("PrefComm", (byte)0);
    }

    @Override
    public String getTagName()
    {
        return "OnlineConsultationRequest";
    }

    public OnlineConsultationRequest newInstance()
    {
        return new OnlineConsultationRequest();
    }

    public String getUnitUid()
    {
        return this.unitUid;
    }

    public void setUnitUid(final String unitUid)
    {
        this.unitUid = unitUid;
    }

    public String getPatientUid()
    {
        return this.patientUid;
    }

    public void setPatientUid(final String patientUid)
    {
        this.patientUid = patientUid;
    }

    public FuzzyDate getStarted()
    {
        return this.started;
    }

    public void setStarted(final FuzzyDate started)
    {
        this.started = started;
    }

    public FuzzyDate getSubmitted()
    {
        return this.submitted;
    }

    public void setSubmitted(final FuzzyDate submitted)
    {
        this.submitted = submitted;
    }

    public StaffDateValue getDeleted()
    {
        return this.deleted;
    }

    /**
     * Setters store the given object itself, and later in-place loads write into that same object.
     */
    public void setDeleted(final StaffDateValue deleted)
    {
        this.deleted = deleted;
    }

    public String getOutcomeUid()
    {
        return this.outcomeUid;
    }

    public void setOutcomeUid(final String outcomeUid)
    {
        this.outcomeUid = outcomeUid;
    }

    public long getType()
    {
        return this.type;
    }

    public void setType(final long type)
    {
        this.type = type;
    }

    public StaffDateValue getOutcomeRecorded()
    {
        return this.outcomeRecorded;
    }

    public void setOutcomeRecorded(final StaffDateValue outcomeRecorded)
    {
        this.outcomeRecorded = outcomeRecorded;
    }

    public long getRequestorType()
    {
        return this.requestorType;
    }

    public void setRequestorType(final long requestorType)
    {
        this.requestorType = requestorType;
    }

    public String getStaffMemberRequestorUid()
    {
        return this.staffMemberRequestorUid;
    }

    public void setStaffMemberRequestorUid(final String staffMemberRequestorUid)
    {
        this.staffMemberRequestorUid = staffMemberRequestorUid;
    }

    public String getSubTypeUid()
    {
        return this.subTypeUid;
    }

    public void setSubTypeUid(final String subTypeUid)
    {
        this.subTypeUid = subTypeUid;
    }

    public FuzzyDate getFiled()
    {
        return this.filed;
    }

    public void setFiled(final FuzzyDate filed)
    {
        this.filed = filed;
    }

    public long getStatus()
    {
        return this.status;
    }

    public void setStatus(final long status)
    {
        this.status = status;
    }

    public FuzzyDate getStatusUpdated()
    {
        return this.statusUpdated;
    }

    public void setStatusUpdated(final FuzzyDate statusUpdated)
    {
        this.statusUpdated = statusUpdated;
    }

    public long getPriority()
    {
        return this.priority;
    }

    public void setPriority(final long priority)
    {
        this.priority = priority;
    }

    public String getAssignedStaffUid()
    {
        return this.assignedStaffUid;
    }

    public void setAssignedStaffUid(final String assignedStaffUid)
    {
        this.assignedStaffUid = assignedStaffUid;
    }

    public String getAssignedTeamUid()
    {
        return this.assignedTeamUid;
    }

    public void setAssignedTeamUid(final String assignedTeamUid)
    {
        this.assignedTeamUid = assignedTeamUid;
    }

    public byte getPrefComm()
    {
        return this.prefComm;
    }

    public void setPrefComm(final byte prefComm)
    {
        this.prefComm = prefComm;
    }

    /**
     * Decides whether getDetailLines shows the outcome line or the status line.
     */
    public boolean isOutcomeRecorded()
    {
        return this.outcomeRecorded.hasDate();
    }

    /**
     * getEvent always returns null; the entry is dated through the submitted date in the two
     * methods below.
     */
    @Override
    public Event getEvent()
    {
        return null;
    }

    /**
     * The event date and the event creation date are both the submitted date.
     */
    @Override
    public FuzzyDate getDtEvent()
    {
        return this.submitted;
    }

    @Override
    public FuzzyDate getDtEventCreation()
    {
        return this.submitted;
    }

    @Override
    public boolean getShouldBeDisplayed()
    {
        return true;
    }

    /**
     * Builds two lines. The first is a heading with the translated type name, widened to the "{0}
     * ({1})" form only when the subtype name looked up by id is not blank. The second is the
     * outcome name once an outcome date is recorded, and the status label otherwise. For example,
     * a request with no recorded outcome and a blank subtype name gets the plain heading and a
     * Status line.
     */
    @Override
    public DataList getDetailLines(final Patient patient)
    {
        final DataList summaryLines = new DataList();
        final String typeName = ConsultationLabels.getTypeName((int)this.type);
        final String subTypeName = PrunitChoice.getNameById(this.subTypeUid);
        String summaryLine = TranslationCalls.translateWithArg("SystmConnect Request - {0}", (Object)typeName);
        if (!StringUtils.isBlank(subTypeName))
        {
            summaryLine = TranslationCalls.translateWithArgs("SystmConnect Request - {0} ({1})", (Object)typeName, (Object)subTypeName);
        }
        summaryLines.add(summaryLine);
        if (this.isOutcomeRecorded())
        {
            summaryLines.add(TranslationCalls.translateWithArg("Outcome: {0}", (Object)PrunitChoice.getNameById(this.outcomeUid)));
        }
        else
        {
            summaryLines.add(TranslationCalls.translateWithArg("Status: {0}", (Object)ConsultationLabels.getStatusName((int)this.status)));
        }
        return summaryLines;
    }

    @Override
    public String getShortSummaryWeightings()
    {
        return "%3;%1";
    }

    /**
     * Returns a one-element list whose only element is itself a list holding the translated
     * priority line, so the result is nested one level deeper than getDetailLines.
     */
    @Override
    public DataList getSummaryLines(final Patient patient)
    {
        final DataList prioritySummary = new DataList();
        prioritySummary.add(TranslationCalls.translateWithArg("Priority: {0}", (Object)ConsultationLabels.getPriorityName((int)this.priority, true)));
        return DataList.singleton((Object)prioritySummary);
    }

    @Override
    public DataList getExtraSummaryWeightings()
    {
        return DataList.singleton("%1");
    }

    @Override
    public short getIcon()
    {
        return 50;
    }

    @Override
    public String getTypeDescription()
    {
        return "Online Consultation Request";
    }

    /**
     * Delegates to newInstance, so both return a fresh request with the constructor defaults.
     */
    public UniqueEntity createNew()
    {
        return this.newInstance();
    }

    /**
     * Registers with the linker the outcome and subtype ids, the two ids getDetailLines resolves
     * through PrunitChoice; ids still at their default are passed on too.
     */
    @Override
    public void onResult(final ReferenceDataLinker linker)
    {
        linker.addId(this.outcomeUid);
        linker.addId(this.subTypeUid);
    }

    /**
     * Reads a request from a node of the patient tree, as fromStream does.
     */
    public static OnlineConsultationRequest fromXml(final XmlNode node)
    {
        // The cast throws ClassCastException when the node is not an XmlTag.
        return fromStream((XmlTag) node);
    }
}
