package app.clinical;

import java.util.Comparator;

/**
 * A patient's stay on a ward location, optionally linked to a hospital admission. Bed details are
 * found through the active bed occupancy for the patient and admission.
 */
public class WardStay extends ItemFilterBase implements Described, MovableItemList, NameProvider, MeasurementSource2 {
    /**
     * Orders stays by dtStart. getFirstActiveStay takes the maximum under this order.
     */
    public static final Comparator START_ORDER = new WardStayStartKeyExtractor();

    private String patientUniqueId = "";

    private String locationUniqueId = "";

    private FuzzyDate dtStart = FuzzyDate.maxValue();

    private FuzzyDate dtEnd = FuzzyDate.maxValue();

    private String hospitalAdmissionUid = "";

    /**
     * User who marked this entity for deletion and date.
     */
    private StaffDateValue deletion = StaffDateValue.empty();
    
    /**
     * Any additional notes.
     */
    private String notes = "";
    
    /**
     * Cache of the bed occupancy.
     */
    private HospitalBedOccupancy cachedBed = null;

    @Override
    public int getClassId() {
        // Must match the class id used in findByUniqueId.
        return 72;
    }

    @Override
    public void save(XmlTag dataTag, boolean isSave) {
        dataTag.setAttribute("PatientUniqueId", patientUniqueId);
        dataTag.setAttribute("LocationUniqueId", locationUniqueId);

        dataTag.setDateTimeAttribute("DtStart", dtStart);
        dataTag.setDateTimeAttribute("DtEnd", dtEnd);
        dataTag.setAttribute("HospitalAdmissionUid", hospitalAdmissionUid);

        deletion.save(dataTag, "deleted");
        dataTag.setAttribute("notes", notes);
    }

    @Override
    public void load(XmlTag dataTag) {
        // Only hospitalAdmissionUid and notes are read with an explicit empty default, so data
        // lacking those two still loads.
        patientUniqueId = dataTag.getAttribute("PatientUniqueId");
        locationUniqueId = dataTag.getAttribute("LocationUniqueId");
        dtStart = dataTag.getDateTimeRaw("DtStart");
        dtEnd = dataTag.getDateTimeRaw("DtEnd");
        hospitalAdmissionUid = dataTag.getAttributeOrEmpty("HospitalAdmissionUid");

        // Loads into the held StaffDateValue in place; a missing date becomes maxValue, as in
        // StaffDateValue.empty().
        deletion.loadWithDefault(dataTag, "deleted", FuzzyDate.maxValue());
        notes = dataTag.getAttributeOr("notes", "");
    }

    /**
     * Get the XML tag for this entity - must not include any child tags relating
     * to the relationships to other entities, just custom state.
     * 
     * @return "WardStay"
     */
    @Override
    public String getTagName() {
        return "WardStay";
    }

    @Override
    public String getEntityDisplayName() {
        return "Ward Stay";
    }

    /**
     * @return true when record can possibly be edited (will still need to check
     *         user role)
     */
    @Override
    public boolean isNewRecord() {
        // Editability and the active filter are the same test, so changing isActive changes both.
        return isActive();
    }

    /**
     * @return true if the end date is in the past and the stay is not deleted
     */
    public boolean isActive() {
        // getActiveStays and joinActiveNotes both filter with this test.
        return dtEnd.isPast() && !deletion.hasDate();
    }

    /**
     * @return true always
     */
    @Override
    public boolean isSynced() {
        return true;
    }

    @Override
    public DataList getStorableFields() {
        final DataList fields = new DataList();
        // Only the patient id is listed as a storable field.
        fields.add(this.patientUniqueId);
        return (fields);
    }

    /**
     * @return the sort order of this entity
     */
    public int getSortOrder() {
        // WardAttender uses 4, so the two types sort apart.
        return 2;
    }

    // ------------------------------------------------------------------------
    // GETTERS/SETTERS
    // ------------------------------------------------------------------------
    /**
     * @return the patientUniqueId
     */
    @Override
    public String getPatientUniqueId() {
        return this.patientUniqueId;
    }

    /**
     * @param patientUniqueId
     *            the patientUniqueId to set
     */
    public void setPatientUniqueId(String patientUniqueId) {
        this.patientUniqueId = patientUniqueId;
    }

    /**
     * @return the locationUniqueId
     */
    public String getLocationUniqueId() {
        return this.locationUniqueId;
    }

    /**
     * @param locationUniqueId
     *            the locationUniqueId to set
     */
    public void setLocationUniqueId(String locationUniqueId) {
        this.locationUniqueId = locationUniqueId;
    }

    /**
     * @return the dtStart
     */
    public FuzzyDate getDtStart() {
        return this.dtStart;
    }

    /**
     * @param dtStart
     *            the dtStart to set
     */
    public void setDtStart(FuzzyDate dtStart) {
        this.dtStart = dtStart;
    }

    /**
     * @return the dtEnd
     */
    public FuzzyDate getDtEnd() {
        return this.dtEnd;
    }

    /**
     * @param dtEnd
     *            the dtEnd to set
     */
    public void setDtEnd(FuzzyDate dtEnd) {
        this.dtEnd = dtEnd;
    }
    
    /**
     * @return the uniqueId of the HospitalAdmission 
     */
    public String getHospitalAdmissionUid() {
        return hospitalAdmissionUid;
    }

    /**
     * @return the deletion state for this entity.
     */
    public StaffDateValue getDeletion() {
        return deletion;
    }

    /**
     * @param deletion
     *            the user who marked this entity for deletion and date
     */
    public void setDeletion(StaffDateValue deletion) {
        this.deletion = deletion;
    }
    
    /**
     * @return additional notes.
     */
    public String getNotes() {
        return notes;
    }

    /**
     * @param details additional notes.
     */
    public void setNotes(String details) {
        this.notes = details;
    }

    /**
     * Get the bed for the admission record this ward stay is linked to
     * @return the bed name, or a blank string if there is no bed
     */
    private String getBedDisplayName() {
        // Stays blank when the patient has no active occupancy for this admission.
        String displayName = "";
        
        HospitalBedOccupancy occupancy = loadBed();
        
        if (occupancy != null) {
            // Yields the location uniqueId linked to the bed, not the bed's own name. getBedName
            // gives the bed's name.
            displayName = HospitalBedPlaceLink.findLocationUniqueId(occupancy.getHospitalBedUid());
        }
        return displayName;
        
    }

    /**
     * @return the linked HospitalBed occupied by this record - may be null
     */
    private HospitalBedOccupancy loadBed() {
        // A found occupancy is kept for the life of the object and never cleared, so later changes
        // to the patient or admission id do not refresh it. A null result is not kept, so the
        // lookup runs again on each call until a bed is found.
        if (cachedBed == null) {
            cachedBed = HospitalBedOccupancy.findActive(getPatientUniqueId(), getHospitalAdmissionUid());
        }
        return cachedBed;
    }
    
    /**
     * Find entities by uniqueId
     * 
     * @param uniqueId
     * @return the list of matching entities
     */
    public static DataList findByUniqueId(String uniqueId) {
        return (EntityDatabase.getInstance().findEntities(72, uniqueId));
    }

    // ------------------------------------------------------------------------
    // PROTOCOL3BASE
    // ------------------------------------------------------------------------
    /**
     * @return the name of the bed, or the translated "No bed" or "Unknown bed"
     */
    public String getBedName() {
        String name = "";

        HospitalBedOccupancy occupancy = loadBed();

        if (occupancy == null) {
            // "No bed" means there is no occupancy. "Unknown bed" means there is an occupancy but
            // its bed record cannot be found.
            name = TranslationCalls.translate("No bed");
        } else {
            HospitalBed la = occupancy.getBed();
            name = (la == null) ? TranslationCalls.translate("Unknown bed") : la.getName();
        }

        return name;
    }

    /**
     * @return the (translated) name of the bed
     */
    @Override
    public String getTitle() {
        return getBedName();
    }

    /**
     * @return the display name of the linked hospital admission.
     */
    @Override
    public String getSubtitle() {
        // 82 is the class id looked up for hospital admissions. A missing admission is logged at
        // debug level and gives an empty subtitle.
        HospitalAdmissionRecord hospitalAdmission = (HospitalAdmissionRecord)EntityDatabase.getInstance().findEntity(82, hospitalAdmissionUid);
        if (hospitalAdmission == null) {
            final String uniqueId = getUniqueId();
            Log.debug("Failed to find HospitalAdmssion [" + hospitalAdmissionUid + "] for WardStay [" + uniqueId + "] for Patient [" + patientUniqueId + "]");
            return "";
        } else {
            return (hospitalAdmission.getDisplayName());
        }
    }

    /**
     * @return the bed name for this ward stay
     */
    @Override
    public String getLocationName() {
        // Use bed name if defined
        String bedName = getBedDisplayName();
        // A blank bed location falls back to the stay's own location uniqueId.
        if (!StringUtils.isBlank(bedName)) {
            return bedName;
        }
        return (getLocationUniqueId());
    }

    /**
     * @return false
     */
    @Override
    public boolean isStorable() {
        return false;
    }

    /**
     * @return the sort order for the leaf list
     */
    @Override
    public int getOrder() {
        return 200;
    }

    /**
     * @return true if observations are enabled for patients
     */
    @Override
    public boolean isFilterActive() {
        return PatientListFactory.isObsEnabledForPatients();
    }

    /**
     * @return the location name, or a default string if unknown
     */
    public String getLocationDisplayName() {
        // Unlike getLocationName, this resolves the location to a name.
        return Location4.getNameOrUnknown(locationUniqueId);
    }

    public FuzzyDate getSchedule() {
        // The schedule point is the start date, the same key START_ORDER sorts by.
        return getDtStart();
    }
    
    /**
     * Join all active ward stay notes into a single string
     * 
     * @param patient
     * @return the joined notes
     */
    public static String joinActiveNotes(final Patient patient) {
        final DataList stays = getActiveStays(patient);
        // The borrowed builder is turned into the result by TempBuffers.finishBuilder.
        final StringBuilder sb = TempBuffers.borrowBuilder();
        
        // Notes from several stays are joined with CRLF.
        final String separator = "\r\n";
        for (int i = 0; i < stays.size(); i++) {
            final WardStay stay = (WardStay)stays.get(i);
            if (stay.isActive()) {
                String notes = stay.getNotes();
                StringUtils.appendWithSeparator(sb, notes, separator);
            }
        }
        
        return TempBuffers.finishBuilder(sb);
    }

    /**
     * Get the active ward stays for a patient
     * 
     * @param patient
     * @return the set of active stays - possibly empty
     */
    public static DataList getActiveStays(final Patient patient) {
        final DataList stays = patient.getWardStays();
        
        // Return only the active ward stays
        final DataList result = new DataList();
        // The result is always a new list and may be empty.
        for (int i = 0; i < DataList.sizeSafe(stays); i++) {
            final WardStay stay = (WardStay)stays.get(i);
            if (stay.isActive()) {
                result.add(stay);
            }
        }
        return result;
    }
    
    /**
     * Get the most recent active stay for a patient based on start date.
     * 
     * @param patient
     * @return the stay or null if none active
     */
    public static WardStay getFirstActiveStay(final Patient patient) {
        // Picks the active stay with the latest dtStart.
        return (WardStay)getActiveStays(patient).max(WardStay.START_ORDER);
    }

}
