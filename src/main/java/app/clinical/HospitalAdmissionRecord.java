/*
 * Models one patient's hospital admission as a row with admitted, discharged, created and deleted
 * dates, plus organisation, specialty and consultant ids, all stored as XML attributes. readFields
 * and writeFields use the same eight attribute names. Several aliases, such as setAdmitDate,
 * setExpiryDate, getHospitalCode and getSpecialty, read or write those same fields. isNewRecord,
 * isEventInAdmission and hasValidDeletedAndDischarged each handle a null date explicitly, either
 * by skipping it or by substituting FuzzyDate.maxValue(). validate checks the date order. As a
 * SortableRecord, its lower bound is the admission date and its sort key is the discharge date,
 * and formatPeriod joins the two into a range.
 */
package app.clinical;

/**
 * An admission row for a patient. Its dates may be null, since they start as null and readFields
 * reads them raw.
 */
public class HospitalAdmissionRecord extends ItemFilterBase implements MovableItemList, SortableRecord
{
    /**
     * Starts as "", is read back as "" when the attribute is missing, and is the only storable
     * field.
     */
    private String patientUniqueId = "";
    private FuzzyDate created = null;
    private FuzzyDate deleted = null;
    private FuzzyDate dtPatientAdmitted = null;
    private FuzzyDate dtPatientDischarged = null;
    private String org = "";
    private String pcConsultantSpecialty = "";
    private String consultantId = "";

    @Override
    public String getEntityDisplayName()
    {
        return "Hospital Admission";
    }

    @Override
    public boolean isNewRecord()
    {
        FuzzyDate currentDate = FuzzyDate.now(); // get current date in fuzzydate
        // A null deleted or discharged date never ends the row; only a date already past does.
        boolean isDeleted = this.deleted != null && currentDate.isAfter(this.deleted); // if current date is after deleted
        boolean isDischarged = this.dtPatientDischarged != null && currentDate.isAfter(this.dtPatientDischarged); // if patient is discharged
        // The org field is compared with the current user's unique id. For example, a row with no
        // discharge date whose org equals that id gives true, while the same row discharged
        // yesterday gives false.
        boolean isCurrentUser = Session2.getCurrentUserUniqueId().equals(this.org); // if the current user is equal to the org
        return !isDeleted && !isDischarged && isCurrentUser;
    }

    @Override
    public boolean isSynced()
    {
        return false;
    }

    @Override
    public int getEntityType()
    {
        return 82;
    }

    @Override
    protected void writeFields(XmlTag tag, boolean forDatabase)
    {
        // Every field is written, even when empty or null. readFields reads the dates back with the
        // raw readers.
        tag.setAttribute("PatientUniqueId", this.patientUniqueId);
        tag.setDateTimeAttribute("Created", this.created);
        // The attribute name "deleted" is lower case here and in readFields, so the two must
        // change together.
        tag.setDateTimeAttribute("deleted", this.deleted);
        tag.setDateTimeAttribute("DtPatientAdmitted", this.dtPatientAdmitted);
        tag.setDateTimeAttribute("DtPatientDischarged", this.dtPatientDischarged);
        tag.setAttribute("Org", this.org);
        tag.setAttribute("PcConsultantSpecialty", this.pcConsultantSpecialty);
        tag.setAttribute("ConsultantId", this.consultantId);
    }

    @Override
    protected void readFields(XmlTag tag)
    {
        // String fields fall back to "" when absent. The dates use getDateTimeRaw, which pairs
        // with setDateTimeAttribute above.
        this.patientUniqueId = tag.getAttributeOrEmpty("PatientUniqueId");
        this.created = tag.getDateTimeRaw("Created");
        this.deleted = tag.getDateTimeRaw("deleted");
        this.dtPatientAdmitted = tag.getDateTimeRaw("DtPatientAdmitted");
        this.dtPatientDischarged = tag.getDateTimeRaw("DtPatientDischarged");
        this.org = tag.getAttributeOrEmpty("Org");
        this.pcConsultantSpecialty = tag.getAttributeOrEmpty("PcConsultantSpecialty");
        this.consultantId = tag.getAttributeOrDefault("ConsultantId", "");
    }

    @Override
    public String getTagName()
    {
        // The tag HospitalAdmissionNew keeps these rows apart from HospitalAdmissionEvent's
        // HospitalAdmission tag.
        return "HospitalAdmissionNew";
    }

    @Override
    public UniqueEntity getEntity()
    {
        return new HospitalAdmissionRecord();
    }

    @Override
    public DataList getStorableFields()
    {
        // The list holds only the patient id.
        DataList DataList = new DataList();
        DataList.add(this.patientUniqueId);
        return DataList;
    }

    public int getCategory()
    {
        return 3;
    }

    public String getPatientUid()
    {
        return patientUniqueId;
    }

    public void setPatientUniqueId(String patientUniqueId)
    {
        this.patientUniqueId = patientUniqueId;
    }

    public FuzzyDate getCreated()
    {
        return created;
    }

    public void setCreated(FuzzyDate created)
    {
        this.created = created;
    }

    public FuzzyDate getDeleted()
    {
        return deleted;
    }

    public void setDeleted(FuzzyDate deleted)
    {
        this.deleted = deleted;
    }

    public FuzzyDate getDtPatientAdmitted()
    {
        return dtPatientAdmitted;
    }

    public void setDtPatientAdmitted(FuzzyDate dtPatientAdmitted)
    {
        this.dtPatientAdmitted = dtPatientAdmitted;
    }

    public FuzzyDate getDtPatientDischarged()
    {
        return dtPatientDischarged;
    }

    public void setDtPatientDischarged(FuzzyDate dtPatientDischarged)
    {
        this.dtPatientDischarged = dtPatientDischarged;
    }

    public String getOrg()
    {
        return org;
    }

    public void setOrg(String org)
    {
        this.org = org;
    }

    public String getPcConsultantSpecialty()
    {
        return pcConsultantSpecialty;
    }

    public void setPcConsultantSpecialty(String pcConsultantSpecialty)
    {
        this.pcConsultantSpecialty = pcConsultantSpecialty;
    }

    public String getConsultantId()
    {
        return consultantId;
    }

    public void setConsultantId(String consultantId)
    {
        this.consultantId = consultantId;
    }

    public FuzzyDate getAdmissionDate()
    {
        return dtPatientAdmitted;
    }

    /** The consultant specialty's unique id. */
    public String getSpecialtyUid()
    {
        return pcConsultantSpecialty;
    }

    /** The consultant specialty, by unique id, as getSpecialtyUid. */
    public String getSpecialty()
    {
        return getSpecialtyUid();
    }

    /** The code of the hospital organisation the patient is admitted to. */
    public String getHospitalCode()
    {
        return org;
    }

    /** "Admitted 02/01/2018", or "" before an admission date is known. */
    public String getDisplayName()
    {
        // A null or special admission date gives an empty name rather than formatted text.
        if (FuzzyDate.isNullOrSpecial(dtPatientAdmitted))
        {
            return "";
        }
        return TranslationCalls.translateWithArg("Admitted {0}", FuzzyDate.formatDate(dtPatientAdmitted));
    }

    /** The record's text, as getDisplayName. */
    public String getText()
    {
        return getDisplayName();
    }

    /**
     * A null admission date returns false, so only a date that is present but invalid counts as
     * not yet admitted.
     */
    public boolean isNotYetAdmitted()
    {
        if(dtPatientAdmitted == null)
        {
            return false;
        }
        return !dtPatientAdmitted.isValid();
    }

    public boolean hasValidDeletedAndDischarged()
    {
        FuzzyDate deletedDate = this.deleted;
        FuzzyDate dischargedDate = this.dtPatientDischarged;

        // Missing dates are replaced by FuzzyDate.maxValue() so that the validity test runs on
        // both. The result is true only when both dates, after that substitution, are valid.
        if(deletedDate == null)
        {
            deletedDate = FuzzyDate.maxValue();
        }

        if(dischargedDate == null)
        {
            dischargedDate = FuzzyDate.maxValue();
        }

        return deletedDate.isValid() && dischargedDate.isValid();
    }

    public boolean isEventInAdmission(Event event)
    {
        if(event == null)
        {
            return false;
        }

        FuzzyDate admitted = getDtPatientAdmitted();
        FuzzyDate discharged = getDtPatientDischarged();
            
        // A null admission date becomes FuzzyDate.maxValue(), so the event then passes only if its
        // date is not before that maximum. A null discharge date leaves the range open at the top.
        if(admitted == null)
        {
            admitted = FuzzyDate.maxValue();
        }
                    
        if(discharged == null)
        {
            discharged = FuzzyDate.maxValue();
        }
            
            
        // Events that are not current-unit records are rejected before any date is compared.
        boolean current = event.isCurrentUnitRecord();
        if (!current)
        {
            return false;
        }
            
        FuzzyDate eventDate = event.getDtEvent();

        // Both ends are inclusive, so an event dated exactly on the admission or discharge date
        // counts as inside.
        return !eventDate.isBefore(admitted) && !eventDate.isAfter(discharged);
    }
    
    public static String formatPeriod(SortableRecord sortable)
    {
        // The result reads "<admitted> - <discharged>".
        FuzzyDate fuzzyBound = sortable.getLowerBound();
        // For this class the lower bound is the admission date and the sort key is the discharge
        // date. Each is formatted by formatBound, giving for example "A - B".
        FuzzyDate fuzzyDeletedDate = sortable.getSortKey();
           
        String formatBound = FuzzyDate.formatBound(fuzzyBound);
        String formatDeleted = FuzzyDate.formatBound(fuzzyDeletedDate);
        return formatBound + " - " + formatDeleted;
    }

    @Override
    public boolean isStorable()
    {
        return false;
    }

    @Override
    public int getOrder()
    {
        return 202;
    }

    @Override
    public boolean isFilterActive()
    {
        return PatientListFactory.isObsEnabledForPatients();
    }

    @Override
    public FuzzyDate getLowerBound()
    {
        return getDtPatientAdmitted();
    }

    @Override
    public FuzzyDate getSortKey()
    {
        return getDtPatientDischarged();
    }

    @Override
    public String getLabel()
    {
        // Logs the call as invalid and returns an empty label. isActive below does the same,
        // returning false.
        Log.logInvalidMethod();
        return "";
    }

    @Override
    public boolean isActive()
    {
        Log.logInvalidMethod();
        return false;
    }

    public FuzzyDate getAdmittedDate(boolean dischargedDate)
    {
        // true selects the discharge date and false the admission date. getResultFor passes its
        // upperBound straight through, so the upper bound is the discharge.
        return dischargedDate ? this.getDtPatientDischarged() : this.getDtPatientAdmitted();
    }

    public FuzzyDate getResultFor(boolean upperBound)
    {
        return getAdmittedDate(upperBound);
    }

    public void setPatientId(String patientUniqueId)
    {
        // This alias forwards to setPatientUniqueId. setAdmitDate and setDischargeDate below
        // forward to their field setters in the same way.
        setPatientUniqueId(patientUniqueId);
    }

    public void setAdmitDate(FuzzyDate admitted)
    {
        setDtPatientAdmitted(admitted);
    }

    public void setDischargeDate(FuzzyDate discharged)
    {
        setDtPatientDischarged(discharged);
    }

    /** The date the admission was last reviewed, held as the record's created date. */
    public void setReviewDate(FuzzyDate reviewed)
    {
        setCreated(reviewed);
    }

    /** The date the record stops being current, held as its deleted date. */
    public void setExpiryDate(FuzzyDate expiry)
    {
        setDeleted(expiry);
    }

    /**
     * Checks that the discharge and expiry (deleted) dates do not fall before the admission date;
     * logs a warning for each that does. Missing dates are not checked.
     */
    public boolean validate()
    {
        boolean valid = true;
        // Example: admitted on day 5 and discharged on day 3 logs one warning and returns false.
        // Both checks always run, so a bad discharge date and a bad expiry date log two warnings.
        if (dtPatientAdmitted != null && dtPatientDischarged != null && dtPatientDischarged.isBefore(dtPatientAdmitted))
        {
            Log.warn("Hospital admission " + getUniqueId() + ": discharge date is before the admission date");
            valid = false;
        }
        if (dtPatientAdmitted != null && deleted != null && deleted.isBefore(dtPatientAdmitted))
        {
            Log.warn("Hospital admission " + getUniqueId() + ": expiry date is before the admission date");
            valid = false;
        }
        return valid;
    }

}
