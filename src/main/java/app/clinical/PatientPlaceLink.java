/*
 * Holds a patient's link to a location: patient id, location id, start, end and deletion
 * date-times, and a status with its own date-time. All of these are written to and read from a
 * PatientPlaceLink tag. As a filter entry it has the fixed order 199 and is active only when
 * observations are enabled for patients. findLocation queries entities by the same type number,
 * 96, that getEntityType returns.
 */
package app.clinical;

public class PatientPlaceLink extends ItemFilterBase implements Described,
                                                    FlagConstants {
    private String patientId = "";
    private String locationUniqueId = "";
    private FuzzyDate dtStart = null;
    private FuzzyDate dtEnd = null;
    private FuzzyDate dtDeleted = null;
    /**
     * Is -1 until it is set or read. isNewRecord accepts only 0 and 1, so a fresh link never
     * counts as new.
     */
    private long status = -1;
    private FuzzyDate dtStatus = null;

    public int getOrder() {
        return 199;
    }

    public boolean isFilterActive() {
        return PatientListFactory.isObsEnabledForPatients();
    }

    public boolean isNewRecord() {
        // dtDeleted and dtEnd must be set by readFields or the setters before this runs, because
        // both start as null.
        if (!isDtDeletedAndEndValid()) {
            return false;
        }
        // For example, status 1 with both dates valid gives true, while status 2 or -1 gives
        // false.
        return status == 0 || status == 1;
    }

    public boolean isSynced() {
        return false;
    }

    public String getEntityDisplayName() {
        return "patient location";
    }

    /**
     * Is not storable, yet getStorableFields still returns a one-element list holding the patient
     * id.
     */
    public boolean isStorable() {
        return false;
    }

    public DataList getStorableFields() {
        return DataList.singleton(patientId);
    }

    public void writeFields(XmlTag output, boolean saving) {
        output.setAttribute("patientId", patientId);
        output.setAttribute("LocationUniqueId", locationUniqueId);
        output.setDateTimeAttribute("DtStart", dtStart);
        output.setDateTimeAttribute("DtEnd", dtEnd);
        output.setDateTimeAttribute("DtDeleted", dtDeleted);
        output.setLongAttribute("status", status);
        output.setDateTimeAttribute("DtStatus", dtStatus);
    }

    public void readFields(XmlTag input) {
        // Reads back each attribute that writeFields writes, and passes no fallback values.
        patientId = input.getAttribute("patientId");
        locationUniqueId = input.getAttribute("LocationUniqueId");
        dtStart = input.getDateTimeRaw("DtStart");
        dtEnd = input.getDateTimeRaw("DtEnd");
        dtDeleted = input.getDateTimeRaw("DtDeleted");
        status = input.getLongAttribute("status");
        dtStatus = input.getDateTimeRaw("DtStatus");
    }

    public String getTagName() {
        return "PatientPlaceLink";
    }

    public int getEntityType() {
        return 96;
    }

    private boolean isDtDeletedAndEndValid() {
        return dtDeleted.isValid() && dtEnd.isValid();
    }

    public String getPatientUniqueId() {
        return patientId;
    }

    /**
     * Returns the location unique id, the same value that getLocationUniqueId returns.
     */
    public String getLocationName() {
        return locationUniqueId;
    }

    public String getTitle() {
        return "";
    }

    public String getSubtitle() {
        return "";
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getLocationUniqueId() {
        return locationUniqueId;
    }

    public void setLocationUniqueId(String locationUniqueId) {
        this.locationUniqueId = locationUniqueId;
    }

    public FuzzyDate getDtStart() {
        return dtStart;
    }

    public void setDtStart(FuzzyDate dtStart) {
        this.dtStart = dtStart;
    }

    public FuzzyDate getDtEnd() {
        return dtEnd;
    }

    public void setDtEnd(FuzzyDate dtEnd) {
        this.dtEnd = dtEnd;
    }

    public FuzzyDate getDtDeleted() {
        return dtDeleted;
    }

    public void setDtDeleted(FuzzyDate dtDeleted) {
        this.dtDeleted = dtDeleted;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public FuzzyDate getDtStatus() {
        return dtStatus;
    }

    public void setDtStatus(FuzzyDate dtStatus) {
        this.dtStatus = dtStatus;
    }

    public static DataList findLocation(String locationUniqueId) {
        // Passes 96, matching getEntityType, together with the given location id.
        return Database.getInstance().findEntities(96,
                                                        locationUniqueId);
    }
}
