/*
 * Records one change to a scheduled action: who amended it, the action's uid, a numeric type, the
 * due date it held before, a reason and its frequency. createFrom copies the patient, uid, due
 * date and frequency from the action at the moment of the call, so previousDueDate is the due date
 * as it stood then. writeFields and readFields defer to saveTo and loadFrom, which store the staff
 * stamp under "Amended" and the rest as attributes. onResult passes the reason to the
 * reference-data linker as an id.
 */
package app.clinical;

public class ScheduledActionAmendment extends UniqueEntity implements ResultCallback
{
    private String patientId = "";
    /**
     * Set from the current user at construction, including through newBlank; loadFrom then
     * overwrites it from the Amended attributes.
     */
    private StaffDateValue amendedState = StaffDateValue.forCurrentUser();
    
    private String scheduledActionUid = "";
    private long type = 0;
    private FuzzyDate previousDueDate = FuzzyDate.defaultDate();
    private String reason = "";
    /**
     * -1 means no frequency, the same fallback loadFrom uses.
     */
    private long frequency = -1;
    
    public static ScheduledActionAmendment createNew()
    {
        ScheduledActionAmendment result = new ScheduledActionAmendment();
        result.initNew();
        
        return result;
    }
    
    public static ScheduledActionAmendment createFrom(ScheduledAction action)
    {
        // createNew runs initNew; newBlank and newInstance skip it.
        ScheduledActionAmendment result = createNew();
        result.setPatientId(action.getPatientUniqueId());
        result.setScheduledActionUid(action.getUniqueId());
        result.setPreviousDueDate(action.getDueDate());
        result.setFrequency(action.getFrequency());
        
        return result;
    }
    
    /** The store record's fields are this entity's saveTo and loadFrom. */
    @Override
    protected void writeFields(XmlTag xml, boolean complete)
    {
        saveTo(xml, complete);
    }

    @Override
    protected void readFields(XmlTag xml)
    {
        loadFrom(xml);
    }

    public void saveTo(XmlTag xml, boolean complete)
    {
        xml.setAttribute("patientId", patientId);
        amendedState.save(xml, "Amended");
        
        xml.setAttribute("ScheduledAction", scheduledActionUid);
        xml.setLongAttribute("Type", type);
        xml.setDateTimeAttribute("DtPreviouslyDue", previousDueDate);
        xml.setAttribute("Reason", reason);
        xml.setLongAttribute("Frequency", frequency);
    }

    public void loadFrom(XmlTag xml)
    {
        patientId = xml.getAttribute("patientId");
        amendedState.load(xml, "Amended");
        
        scheduledActionUid = xml.getAttribute("ScheduledAction");
        // Type is read with no fallback, unlike Frequency, which becomes -1 when absent.
        type = xml.getLongAttribute("Type");
        previousDueDate = xml.getDateTimeRaw("DtPreviouslyDue");
        reason = xml.getAttribute("Reason");
        frequency = xml.getLongAttributeOr("Frequency", -1);
    }

    public String getTagName()
    {
        return "ScheduledActionAmendment";
    }

    public ScheduledActionAmendment newBlank() {
        return new ScheduledActionAmendment();
    }
    
    public String getPatientId()
    {
        return patientId;
    }

    public void setPatientId(String patientId)
    {
        this.patientId = patientId;
    }

    public StaffDateValue getAmendedState()
    {
        return amendedState;
    }

    public void setAmendedState(StaffDateValue amendedState)
    {
        this.amendedState = amendedState;
    }

    public String getScheduledActionUid()
    {
        return scheduledActionUid;
    }

    public void setScheduledActionUid(String scheduledActionUid)
    {
        this.scheduledActionUid = scheduledActionUid;
    }

    public long getType()
    {
        return type;
    }

    public void setType(long type)
    {
        this.type = type;
    }

    public FuzzyDate getPreviousDueDate()
    {
        return previousDueDate;
    }

    public void setPreviousDueDate(FuzzyDate previousDueDate)
    {
        this.previousDueDate = previousDueDate;
    }

    public String getReason()
    {
        return reason;
    }

    public void setReason(String reason)
    {
        this.reason = reason;
    }

    public long getFrequency()
    {
        return frequency;
    }

    public void setFrequency(long frequency)
    {
        this.frequency = frequency;
    }

    public void onResult(ReferenceDataLinker helper)
    {
        // The reason is handed over as an id, so it is treated as a reference-data id rather than
        // free text.
        helper.addId(reason);
    }
    
    public UniqueEntity newInstance() {
        return newBlank();
    }
}
