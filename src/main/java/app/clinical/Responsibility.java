/*
 * Holds one staff member's responsibility for a patient: a date range, the staff and patient
 * unique ids, an integer role type and a taken flag. writeFields and readFields move these values
 * to and from an XmlTag under fixed attribute names. Static helpers turn a type number into a
 * display label or a short code. create builds a fresh instance by calling initNew and then the
 * setters. For syncing, and when shown as a message, the entity hands out a
 * SaveResponsibilityTask; it reports itself as not storable and lists no storable fields.
 */
package app.clinical;

public final class Responsibility extends RefreshableEntity
{
    /**
     * Role numbers run 1 to 6. getTypeNames adds the labels in this order, so list index i holds
     * the label for type i + 1, e.g. index 0 is "Nurse" for NURSE (1).
     */
    public static final int NURSE                 = 1;
    public static final int DOCTOR                = 2;
    public static final int SECONDARY_CARER       = 3;
    public static final int JUNIOR_DOCTOR         = 4;
    public static final int TREATING_CLINICIAN    = 5;
    public static final int OTHER                 = 6;

    /**
     * Shares the value 6 with OTHER, so getTypeName(OTHER_ALIAS) gives "Other" and getTypeCode
     * gives "O".
     */
    public static final int OTHER_ALIAS = 6;

    private static final String NURSE_LABEL              = "Nurse";
    private static final String DOCTOR_LABEL             = "Doctor";
    private static final String SECONDARY_CARER_LABEL    = "Secondary Carer";
    private static final String JUNIOR_DOCTOR_LABEL      = "Junior Doctor";
    private static final String TREATING_CLINICIAN_LABEL = "Treating Clinician";
    private static final String OTHER_LABEL              = "Other";
    
    /**
     * Short codes returned by getTypeCode, one for each role number above.
     */
    private static final String NURSE_CODE              = "N";
    private static final String DOCTOR_CODE             = "Dr";
    private static final String SECONDARY_CARER_CODE    = "SeC";
    private static final String JUNIOR_DOCTOR_CODE      = "JrD";
    private static final String TREATING_CLINICIAN_CODE = "TrC";
    private static final String OTHER_CODE              = "O";

    
    /**
     * Shared by all instances and filled by getTypeNames on its first call; later calls return
     * this same list.
     */
    private static DataList responsibilityTypes = null;
    /**
     * By default the range runs from the minimum to the maximum date. A type of -1 matches no
     * constant, so getTypeName reports an unknown type and getTypeCode returns "?" until a type is
     * set.
     */
    private FuzzyDate dtStart                   = FuzzyDate.minValue();
    private FuzzyDate dtEnd                     = FuzzyDate.maxValue();
    private String     responsibleStaffUniqueId  = "";
    private int        responsibilityType       = -1;
    private String responsibilePatientUniqueId   = "";
    private boolean    takenResponsibility      = false;

    public static Responsibility create(FuzzyDate start, FuzzyDate end, String staffUniqueId, int type, String patientUniqueId, boolean isTaken)
    {
        // Logs a diagnostic error on every call, before the instance is built.
        DiagnosticLog.logErrorMessage("Creating a Responsibility on mobile working. This won't set the ReallyCreated date properly. See call 802812");
        
        Responsibility responsibility = new Responsibility();
        
        // initNew runs on the new instance before any field is assigned.
        responsibility.initNew();
        responsibility.setDtStart(start);
        responsibility.setDtEnd(end);
        responsibility.setResponsibleStaffUniqueId(staffUniqueId);
        responsibility.setResponsibilityType(type);
        responsibility.setPatientUniqueId(patientUniqueId);
        responsibility.setTakenResponsibility(isTaken);
        
        
        return responsibility;
    }
    
    @Override
    public boolean isNewRecord()
    {
        return false;
    }
        
    @Override
    public boolean isValidRecord()
    {
        // A record counts as valid only while it is not dirty.
        return !getDirty();
    }

    @Override
    public boolean isSynced()
    {
        return false;
    }
    
    public static String getTypeName(int type)
    {
        switch (type)
        {
            case  NURSE: return NURSE_LABEL;
            case  DOCTOR: return DOCTOR_LABEL;
            case  SECONDARY_CARER: return SECONDARY_CARER_LABEL;
            case  JUNIOR_DOCTOR: return JUNIOR_DOCTOR_LABEL;
            case  TREATING_CLINICIAN: return TREATING_CLINICIAN_LABEL;
            case  OTHER: return OTHER_LABEL;
            
            // Any number outside 1 to 6, such as the default -1, falls through to this placeholder
            // label.
            default: return "<<Unknown Responsibility Type>>";
        }
    }

    public static String getTypeCode(int type)
    {
        switch (type)
        {
            case  NURSE: return NURSE_CODE;
            case  DOCTOR: return DOCTOR_CODE;
            case  SECONDARY_CARER: return SECONDARY_CARER_CODE;
            case  JUNIOR_DOCTOR: return JUNIOR_DOCTOR_CODE;
            case  TREATING_CLINICIAN: return TREATING_CLINICIAN_CODE;
            case  OTHER: return OTHER_CODE;
            
            // Unknown numbers, e.g. 0 or -1, give "?" rather than an empty code.
            default: return "?";
        }
    }
    
    public static DataList getTypeNames()
    {
        // The list is built only once. Because the same list object is returned each time, any
        // change a caller makes to it is seen by later callers.
        if (responsibilityTypes == null)
        {
            responsibilityTypes = new DataList();
            
            responsibilityTypes.add(NURSE_LABEL);
            responsibilityTypes.add(DOCTOR_LABEL);
            responsibilityTypes.add(SECONDARY_CARER_LABEL);
            responsibilityTypes.add(JUNIOR_DOCTOR_LABEL);
            responsibilityTypes.add(TREATING_CLINICIAN_LABEL);
            responsibilityTypes.add(OTHER_LABEL);
        }
        
        return responsibilityTypes;
    }
    
    @Override
    public String getPatientUniqueId()
    {
        return responsibilePatientUniqueId;
    }

    public void setPatient(PatientRecord patient)
    {
        // Stores only the patient's unique id, not the record itself. A null patient throws here.
        responsibilePatientUniqueId = patient.getUniqueId();
    }

    @Override
    public String getEntityName()
    {
        return "Responsibility";
    }

    public int getVersion()
    {
        return 56;
    }

    @Override
    public XmlTag toData()
    {
        return buildTag();
    }

    @Override
    public void loadData(XmlTag tag)
    {
        fromData(tag);
    }

    @Override
    public DataList getStorableFields()
    {
        // Always a new, empty list.
        DataList fields = new DataList();
        
        return fields;
    }

    @Override
    public SyncTask createSyncTask()
    {
        // Each call wraps this instance in a new task. createAdapter returns the result of this
        // method.
        return new SaveResponsibilityTask(this);
    }

    @Override
    public void writeFields(XmlTag tag, boolean includeBlankFields)
    {
        tag.setDateTimeIfNotNull("DtStart", dtStart);
        tag.setDateTimeIfNotNull("DtEnd", dtEnd);
        tag.setAttributeIfNotBlank("ResponsibleStaffUniqueId", responsibleStaffUniqueId);
        // The type is always written, even -1. The dates, ids and flag go through conditional
        // setters.
        tag.setIntAttribute("ResponsibilityType", responsibilityType);
        tag.setAttributeIfNotBlank("PatientUniqueId", responsibilePatientUniqueId);
        tag.setYesIfTrue("TakenResponsibility", takenResponsibility);
    }
    
    @Override
    public void readFields(XmlTag tag)
    {
        // Reads the same attribute names that writeFields writes, so the two methods must be
        // changed together. Every field is overwritten from the tag.
        dtStart                   = tag.getDateTimeRaw("DtStart");
        dtEnd                     = tag.getDateTimeRaw("DtEnd");
        responsibleStaffUniqueId  = tag.getAttribute("ResponsibleStaffUniqueId");
        responsibilityType        = tag.getIntAttribute("ResponsibilityType");
        responsibilePatientUniqueId = tag.getAttribute("PatientUniqueId");
        takenResponsibility       = tag.getFlagAttribute("TakenResponsibility");
    }

    @Override
    public String getTagName()
    {
        return "Responsibility";
    }

    @Override
    public UniqueEntity createEmpty()
    {
        return new Responsibility();
    }

    @Override
    public boolean isStorable()
    {
        return false;
    }

    public FuzzyDate getDtStart()
    {
        return dtStart;
    }

    public void setDtStart(FuzzyDate value)
    {
        dtStart = value;
    }

    public FuzzyDate getDtEnd()
    {
        return dtEnd;
    }

    public void setDtEnd(FuzzyDate value)
    {
        dtEnd = value;
    }

    public int getResponsibilityType()
    {
        return responsibilityType;
    }

    public void setResponsibilityType(int value)
    {
        responsibilityType = value;
    }

    public String getResponsibleStaffUniqueId()
    {
        return responsibleStaffUniqueId;
    }

    public void setResponsibleStaffUniqueId(String value)
    {
        responsibleStaffUniqueId = value;
    }

    public boolean isTakenResponsibility()
    {
        return takenResponsibility;
    }

    public void setTakenResponsibility(boolean takenResponsibility)
    {
        this.takenResponsibility = takenResponsibility;
    }

    public void setPatientUniqueId(String responsibilePatientUniqueId)
    {
        this.responsibilePatientUniqueId = responsibilePatientUniqueId;
    }

    @Override
    public DisplayableMessage createAdapter()
    {
        return createSyncTask();
    }
}
