/*
 * Holds one clinic session read from a "Session" record: its id, name, time span, staff, site and
 * the slots it contains. load reads the attributes first and then builds a SessionSlot for each
 * Slot child, linking every slot back to this session so the slots can reach its branch and staff.
 * The staff role is resolved on first use and cached in staffMember, and getStaffRecord finds that
 * role's organisation. Three static key objects order or group sessions by start date, by start
 * date and time, and by firstDate.
 */
package app.clinical;

public class Session4
implements ResultCallback {
    public static final String SESSION_TAG = "Session";
    /**
     * These values equal the fallbacks load uses for the CB and CT attributes.
     */
    private static final int DEFAULT_CB_VALUE = 13434828;
    private static final int DEFAULT_CT_VALUE = 0;
    private String sessionId = null;
    private String name = null;
    private FuzzyDate start = null;
    private FuzzyDate end = null;
    private String type = null;
    private String site = null;
    private long createdBy = -1L;
    private long createdTime = -1L;
    private String staffUniqueId = null;
    private DataList slots = null;
    private String branchUniqueId = "";
    private String specialtyId = null;
    private FuzzyDate firstDate = null;
    private FuzzyDate lastDate = null;
    /**
     * A decimal read from attribute P. getPatientName formats it through formatWithCurrency(2).
     */
    private Money patient = null;
    private boolean payNow = false;
    /**
     * Filled by setStaffMember or by the first getStaffMember call that finds the role.
     */
    private StaffRole staffMember = null;

    public void load(XmlTag recordTag) {
        this.sessionId = recordTag.getAttribute("SessionId");
        this.name = recordTag.getAttribute("Name");
        this.start = recordTag.getDateTimeRaw("Start");
        this.end = recordTag.getDateTimeRaw("End");
        this.staffUniqueId = recordTag.getAttribute("StaffUniqueId");
        this.type = recordTag.getAttribute("Type");
        this.site = recordTag.getAttributeOrEmpty("Site");
        this.createdBy = recordTag.getLongAttributeOr("CB", 13434828L);
        this.createdTime = recordTag.getLongAttributeOr("CT", 0L);
        this.branchUniqueId = recordTag.getAttributeOrEmpty("BranchUniqueId");
        this.specialtyId = recordTag.getAttributeOr("SpecialtyId", (String)null);
        // Slots are built after the attributes, and each one is given this session.
        this.slots = this.loadSlots(recordTag);
        this.firstDate = recordTag.getDateTimeOrFallback("F", (FuzzyDate)null);
        this.lastDate = recordTag.getDateTimeOrFallback("L", (FuzzyDate)null);
        this.patient = recordTag.getDecimalAttributeOr("P", (Money)null);
        this.payNow = recordTag.getFlagAttributeOr("PayNow", false);
    }

    public DataList loadSlots(XmlTag sessionRecord) {
        // Reads every Slot child. No children gives an empty list, not null.
        DataList slotRecords = sessionRecord.getChildrenByName("Slot");
        int count = slotRecords.size();
        DataList slots = new DataList(count);
        for (int i = 0; i < count; ++i) {
            XmlTag record = (XmlTag)slotRecords.get(i);
            SessionSlot slot = new SessionSlot();
            slot.load(record);
            // setSession runs after slot.load, so the slot is already filled when it is linked to
            // the session.
            slot.setSession(this);
            slots.add(slot);
        }
        return slots;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getName() {
        return this.name;
    }

    public FuzzyDate getStart() {
        return this.start;
    }

    public FuzzyDate getEnd() {
        return this.end;
    }

    public String getType() {
        return this.type;
    }

    public String getSite() {
        return this.site;
    }

    public long getCreatedBy() {
        return this.createdBy;
    }

    public long getCreatedTime() {
        return this.createdTime;
    }

    public String getStaffUniqueId() {
        return this.staffUniqueId;
    }

    public DataList getSlots() {
        return this.slots;
    }

    public String getBranchUniqueId() {
        return this.branchUniqueId;
    }

    public void setBranchUniqueId(String branchUniqueId) {
        this.branchUniqueId = branchUniqueId;
    }

    public String getSpecialtyId() {
        return this.specialtyId;
    }

    public void setSpecialtyId(String specialtyId) {
        this.specialtyId = specialtyId;
    }

    /**
     * start must be set. Only its date part is kept, which is the grouping key SESSION_DATE_KEY
     * uses.
     */
    public FuzzyDate getStartDate() {
        return this.start.toDateOnly();
    }

    public FuzzyDate getFirstDate() {
        return this.firstDate;
    }

    public FuzzyDate getLastDate() {
        return this.lastDate;
    }

    public Money getPatient() {
        return this.patient;
    }

    public boolean isPayNow() {
        return this.payNow;
    }

    /**
     * Set through setStaffMember, else looked up among the cached staff (and the patient's). When
     * neither has it, it logs and returns null; getStaffRecord and slot lookups depend on it.
     */
    public StaffRole getStaffMember() {
        // A failed lookup leaves the cache null, so the next call tries the lookup again.
        if (this.staffMember == null) {
            this.staffMember = StaffRole.findStaffRole(this.staffUniqueId);
        }
        if (this.staffMember == null) {
            Log.debug("Staff member [" + this.staffUniqueId + "] is not cached on session [" + this.getSessionId() + "]");
        }
        return this.staffMember;
    }

    public void setStaffMember(StaffRole staffMember) {
        this.staffMember = staffMember;
    }

    /**
     * Returns null when no P value was read.
     */
    public String getPatientName() {
        if (this.getPatient() == null) {
            return null;
        }
        return this.getPatient().formatWithCurrency(2);
    }

    /**
     * getStaffMember must find a role. When the role has no organisation, the active patient's
     * organisation for the role's org id is used, and that may still be null.
     */
    public Organisation getStaffRecord() {
        StaffRole staffRole = this.getStaffMember();
        Organisation org = staffRole.getOrganisation();
        if (org == null) {
            org = PatientCache.getActivePatient().findOrganisation(staffRole.getOrgIdValue());
        }
        return org;
    }

    /**
     * Adds this session's specialty id to the linker.
     */
    @Override
    public void onResult(ReferenceDataLinker linker) {
        linker.addId(this.specialtyId);
    }

    public static final Transformer SESSION_DATE_KEY = new SessionDateKey();
    public static final FieldComparator SESSION_START_KEY = new SessionStartKey();
    public static final FieldComparator SESSION_END_KEY = new SessionEndKey();
}
