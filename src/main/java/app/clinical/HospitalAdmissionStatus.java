package app.clinical;

import java.util.Collection;

/**
 * Daily status of a patient's hospital admission
 */
public final class HospitalAdmissionStatus extends ItemFilterBase implements ResidencyStatus
{
    /** UID of the patient the status entity is for */
    private String patientUid = "ffffffffffffffff";

    /** UID of the admission the status applies to */
    private String hospitalAdmissionUid = "ffffffffffffffff";

    /** UID of the unit the status applies to */
    private String unitUid = "ffffffffffffffff";

    /** Type of status */
    private long type = -1L;

    /** The status value */
    private long status = -1L;

    /** The reason for setting the status */
    private String pcStatusReasonUid = "ffffffffffffffff";

    /** When the row was added */
    private StaffDateValue created = StaffDateValue.empty();

    /** When the row was deleted */
    private StaffDateValue deleted = StaffDateValue.empty();

    /** The date the status applies to */
    private FuzzyDate dtStatus = FuzzyDate.minValue();

    /**
     * Each call returns a new empty status, and getEntity relies on this.
     */
    public HospitalAdmissionStatus newInstance()
    {
        return new HospitalAdmissionStatus();
    }

    /**
     * @param patientUid       the patient identifier
     * @param admissionUid     the admission identifier
     * @param unitUid          the admission unit
     * @param type             the type of status, 1 for a bed day
     * @param status           0 - not set, 1 - red day, 2 - green day
     * @param pcStatusReasonUid the reason for the status
     * @param date             the date and time to which the status applies
     */
    public static HospitalAdmissionStatus create(String patientUid, String admissionUid, String unitUid, long type, long status, String pcStatusReasonUid, FuzzyDate date)
    {
        // Only statuses made here get a unique id and a created stamp for the current user.
        HospitalAdmissionStatus checklist = new HospitalAdmissionStatus();
        checklist.assignNewUniqueId();
        checklist.patientUid = patientUid;
        checklist.hospitalAdmissionUid = admissionUid;
        checklist.unitUid = unitUid;
        checklist.type = type;
        checklist.status = status;
        checklist.pcStatusReasonUid = pcStatusReasonUid;
        checklist.created = StaffDateValue.forCurrentUser();
        checklist.dtStatus = date;
        return checklist;
    }

    /**
     * @param patient the patient to create the checklist for
     * @param status the type of status
     * @return an empty checklist
     */
    public static HospitalAdmissionStatus forPatient(Patient patient, long status)
    {
        // Unlike create, this assigns no unique id and no created stamp. The parameter named
        // status sets the type; the status itself starts at 0, which means not set.
        HospitalAdmissionStatus checklist = new HospitalAdmissionStatus();
        checklist.patientUid = patient.getUniqueId();
        checklist.type = status;
        checklist.status = 0L;
        return checklist;
    }

    /**
     * The patient's latest status of the type (by status date) that is not deleted, or null.
     */
    public static HospitalAdmissionStatus findLatest(Patient patient, long type)
    {
        java.util.HashMap criteria = new java.util.HashMap();
        criteria.put("PatientUid", patient.getUniqueId());
        DataList statuses = EntityDatabase.getInstance().queryEntities(106, criteria);
        HospitalAdmissionStatus latest = null;
        for (int i = 0; statuses != null && i < statuses.size(); i++)
        {
            HospitalAdmissionStatus status = (HospitalAdmissionStatus) statuses.get(i);
            if (status.type != type || status.isDeleted())
            {
                continue;
            }
            if (latest == null || (status.dtStatus != null && (latest.dtStatus == null || status.dtStatus.isAfter(latest.dtStatus))))
            {
                latest = status;
            }
        }
        return latest;
    }

    /** True when the patient has a bed day status. */
    public static boolean hasStatus(Patient patient)
    {
        return findLatest(patient, 1L) != null;
    }

    /** The card title: the status text. */
    public String getTitle()
    {
        return getStatusText();
    }

    /** The card subtitle: the status reason. */
    public String getSubtitle()
    {
        return getStatusReason();
    }

    public String getImageName()
    {
        return getIconName();
    }

    public Colours getImageBackground()
    {
        return getIconColour();
    }

    public Colours getCardColour()
    {
        return getBackgroundColour();
    }

    /** The name of the status type, as getTypeText. */
    public String getDisplayName()
    {
        return getTypeText();
    }

    /** The unique id of the status reason. */
    public String getReasonCode()
    {
        return pcStatusReasonUid;
    }

    public String getRecordId()
    {
        return getUniqueId();
    }

    public long getStatusValue()
    {
        return status;
    }

    // UniqueEntity methods

    public String getTagName()
    {
        return "HospitalAdmissionStatus";
    }

    public void fromData(XmlTag tag)
    {
        // Missing attributes fall back to the same defaults the fields start with, so a tag
        // written by writeFields reads back to the same values.
        this.patientUid = tag.getAttributeOrDefault("PatientUid", "ffffffffffffffff");
        this.hospitalAdmissionUid = tag.getAttributeOrDefault("HospitalAdmissionUid", "ffffffffffffffff");
        this.unitUid = tag.getAttributeOrDefault("UnitUid", "ffffffffffffffff");
        this.type = tag.getLongAttributeOr("Type", -1L);
        this.status = tag.getLongAttributeOr("Status", -1L);
        this.pcStatusReasonUid = tag.getAttributeOrDefault("PcStatusReasonUid", "ffffffffffffffff");
        this.created.load(tag, "Created");
        this.deleted.load(tag, "Deleted");
        // A missing DtStatus gives null here, not the minimum date the field starts with.
        this.dtStatus = tag.getDateTimeValueOr("DtStatus", (FuzzyDate) null);
    }

    public void writeFields(XmlTag tag, boolean forDatabase)
    {
        // Uid attributes equal to the default are left out of the tag. fromData restores the
        // default when they are missing.
        tag.setAttributeIfChanged("PatientUid", this.patientUid, "ffffffffffffffff");
        tag.setAttributeIfChanged("HospitalAdmissionUid", this.hospitalAdmissionUid, "ffffffffffffffff");
        tag.setAttributeIfChanged("UnitUid", this.unitUid, "ffffffffffffffff");
        // Type and status are always written, including -1 when unset.
        tag.setLongAttribute("Type", this.type);
        tag.setLongAttribute("Status", this.status);
        tag.setAttributeIfChanged("PcStatusReasonUid", this.pcStatusReasonUid, "ffffffffffffffff");
        this.created.save(tag, "Created");
        this.deleted.save(tag, "Deleted");
        tag.setDateTimeAttribute("DtStatus", this.dtStatus);
    }

    public int getEntityType()
    {
        return 106;
    }

    public String getEntityDisplayName()
    {
        return TranslationCalls.translate("Hospital Admission Status");
    }

    public DataList getStorableFields()
    {
        return DataList.singleton(this.patientUid);
    }

    public boolean isNewRecord()
    {
        // Deleted statuses never count as new. Otherwise only a status dated today counts as new.
        if(isDeleted())
        {
            return false;
        }
        else
        {
            return this.dtStatus != null && this.dtStatus.isToday();
        }
    }

    public boolean isSynced()
    {
        return true;
    }

    public boolean isStorable()
    {
        return false;
    }

    public int getOrder()
    {
        return 465;
    }

    public boolean isFilterActive()
    {
        return PatientListFactory.isObsEnabledForPatients();
    }

    // Class methods

    /**
     * @return whether the status has been deleted
     */
    public boolean isDeleted()
    {
        return this.deleted.hasDate();
    }

    /**
     * @return the message to display alongside the icon
     */
    public String getStatusText()
    {
        // Status codes are 0 for not set, 1 for a red day and 2 for a green day. Any other value
        // is logged and shown as unknown.
        if(this.status == 0L)
        {
            return TranslationCalls.translateWithContextAndArg("{0} status not set", "Param is the type of status",
                    getTypeText());
        }
        else if(this.status == 2L)
        {
            return TranslationCalls.translate("Green day");
        }
        else if(this.status == 1L)
        {
            return TranslationCalls.translate("Red day");
        }
        else
        {
            Log.debug("Unexpected status: [" + this.status + "]");
            return TranslationCalls.translateWithContextAndArg("{0} status unknown", "Param is the type of status",
                    getTypeText());
        }
    }

    /**
     * @return the name of the icon to display
     */
    public String getIconName()
    {
        // Only green days get the tick. Red days get a warning, and everything else, including not
        // set, gets a question mark.
        if(this.status == 2L)
        {
            return "circle_tick";
        }
        else
        if(this.status == 1L)
        {
            return "circle_warning";
        }
        else
        {
            return "circle_question";
        }
    }

    /**
     * @return the colour to display the icon in
     */
    public Colours getIconColour()
    {
        // Every status except green, including not set and unknown, is drawn in red.
        if(this.status == 2L)
        {
            return Colours.DEFAULT_COLOUR;
        }
        else
        {
            return Colours.RED;
        }
    }

    /**
     * @return the colour to display behind the icon
     */
    public Colours getBackgroundColour()
    {
        // Every status except green, including not set and unknown, gets a pale pink background.
        if(this.status == 2L)
        {
            return Colours.PALE_GREEN;
        }
        else
        {
            return Colours.PALE_PINK;
        }
    }

    /**
     * @return the name of the status type
     */
    public String getTypeText()
    {
        // Type 1, bed day, is the only known type. Other types are logged and given a generic
        // name.
        if(this.type == 1L)
        {
            return TranslationCalls.translate("Bed day");
        }
        else
        {
            Log.debug("Unexpected type: [" + this.type + "]");
            return TranslationCalls.translate("Hospital admission");
        }
    }

    /**
     * @return the text describing the reason for the day's status
     */
    public String getStatusReason()
    {
        return PrunitChoice.getNameById(this.pcStatusReasonUid);
    }

    /**
     * @return the value of the patientUid attribute
     */
    public String getPatientUid()
    {
        return patientUid;
    }

    /**
     * @param patientUid the patientUid to set
     */
    public void setPatientUid(String patientUid)
    {
        this.patientUid = patientUid;
    }

    /**
     * @return the value of the hospitalAdmissionUid attribute
     */
    public String getHospitalAdmissionUid()
    {
        return hospitalAdmissionUid;
    }

    /**
     * @param hospitalAdmissionUid the hospitalAdmissionUid to set
     */
    public void setHospitalAdmissionUid(String hospitalAdmissionUid)
    {
        this.hospitalAdmissionUid = hospitalAdmissionUid;
    }

    /**
     * @return the value of the unitUid attribute
     */
    public String getUnitUid()
    {
        return unitUid;
    }

    /**
     * @param unitUid the unitUid to set
     */
    public void setUnitUid(String unitUid)
    {
        this.unitUid = unitUid;
    }

    /**
     * @return the value of the type attribute
     */
    public long getType()
    {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(long type)
    {
        this.type = type;
    }

    /**
     * @return the value of the status attribute
     */
    public long getStatus()
    {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(long status)
    {
        this.status = status;
    }

    /**
     * @return the value of the pcStatusReasonUid attribute
     */
    public String getPcStatusReasonUid()
    {
        return pcStatusReasonUid;
    }

    /**
     * @param pcStatusReasonUid the pcStatusReasonUid to set
     */
    public void setPcStatusReasonUid(String pcStatusReasonUid)
    {
        this.pcStatusReasonUid = pcStatusReasonUid;
    }

    /**
     * @return the value of the created attribute
     */
    public StaffDateValue getCreated()
    {
        return created;
    }

    /**
     * @param created the created to set
     */
    public void setCreated(StaffDateValue created)
    {
        this.created = created;
    }

    /**
     * @return the value of the deleted attribute
     */
    public StaffDateValue getDeleted()
    {
        return deleted;
    }

    /**
     * @param deleted the deleted to set
     */
    public void setDeleted(StaffDateValue deleted)
    {
        this.deleted = deleted;
    }

    /**
     * @return the value of the dtStatus attribute
     */
    public FuzzyDate getDtStatus()
    {
        return dtStatus;
    }

    /**
     * @param dtStatus the dtStatus to set
     */
    public void setDtStatus(FuzzyDate dtStatus)
    {
        this.dtStatus = dtStatus;
    }
    /** Maps records to their types */
    public static final Transformer TYPE_KEY = new HospitalAdmissionTypeKey();

    /** Order the entities by their status dates */
    public static final FieldComparator DATE_ORDER = new HospitalAdmissionStatusDateOrder();

    /**
     * Find pre-existing record for the patient
     *
     * @param patient the patient to find a record for
     * @param type    the type of status
     * @return a matching entry, or a new one for none
     */
    public static HospitalAdmissionStatus findOrCreate(Patient patient, long type)
    {
        // Identify candidates based on the patient
        String uid = patient.getUniqueId();
        // Candidates are this patient's statuses, kept only if they match the given type and then
        // ordered by DATE_ORDER. The first one after sorting is returned.
        DataList records = EntityDatabase.getInstance().findEntities(106, uid);
        // Keep those of the given type
        records = DataList.filterEqual((Collection) records, type, TYPE_KEY);
        // Order by date
        records.sortBy(DATE_ORDER);
        // Take the first entry
        HospitalAdmissionStatus checklist = (HospitalAdmissionStatus) records.firstOrNull();
        // With no record of that type, a placeholder from forPatient is returned, so the result is
        // never null.
        if(checklist == null)
        {
            checklist = forPatient(patient, type);
        }
        return checklist;
    }

    /**
     * @param patient the patient to test for the icon setting and whether the have a recent admission
     * @return whether the daily admission status applies to the patient
     */
    public static boolean hasDailyAdmissionStatus(Patient patient)
    {
        // The setting is checked first. When it is off, nothing else is looked up.
        if(!Session2.isSettingEnabled("ShowDailyAdmissionStatus"))
        {
            return false;
        }

        // No daily status without hospital admissions
        if (DataList.isNullOrEmpty(patient.getHospitalAdmissions()))
        {
            return false;
        }

        // Check whether any of the patient's locations shows the admission status
        DataList locations = ObservationUtil.locationsFor(patient.getUniqueId());
        for(int j = 0; j < DataList.sizeSafe(locations); j++)
        {
            Described locator = (Described) locations.get(j);
            String locationName = locator.getLocationName();
            Location4 location = Location4.findLocation(locationName);
            // Locations not found by name are skipped. One location with the flag set is enough.
            if(location != null && location.isShowAdmissionStatus())
            {
                return true;
            }
        }

        return false;
    }

    public UniqueEntity getEntity()
    {
        return newInstance();
    }
}
