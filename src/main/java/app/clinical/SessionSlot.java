/*
 * Holds one slot within a session: its times, details, booked patient, colour, status and optional
 * slot type, read from and written to a "Slot" element. The owning Session4 is set by
 * Session4.loadSlots after load. It is the route to branch and staff data, since getRoomName and
 * getStaffRecord both go through it and need it set. getDurationMinutes counts the minutes between
 * start and end.
 */
package app.clinical;

public class SessionSlot {
    public static final FieldComparator SLOT_START_KEY = new SlotStartKey();
    public static final String SLOT_TAG = "Slot";
    private FuzzyDate start = null;
    private FuzzyDate end = null;
    private String details = null;
    private String patientUniqueId = null;
    private String patientName = null;
    private int colour = -1;
    private int status = -1;
    private SlotType slotType = null;
    private String slotId = "";
    private Session4 session = null;

    public void load(XmlTag recordTag) {
        this.start = recordTag.getDateTimeRaw("Start");
        this.end = recordTag.getDateTimeRaw("End");
        this.details = recordTag.getAttribute("Details");
        this.patientUniqueId = recordTag.getAttribute("PatientUniqueId");
        this.patientName = recordTag.getAttribute("PatientName");
        // Colour and status fall back to -1 when absent, and save skips -1, so an unset value
        // round-trips.
        this.colour = recordTag.getIntAttributeOr("Colour", -1);
        this.status = recordTag.getIntAttributeOr("Status", -1);
        this.slotId = recordTag.getAttributeOr("SlotId", "");
        XmlTag index = recordTag.getSingleChildByName("SlotType");
        if (index != null) {
            // The slot type is set only when a SlotType child exists, and otherwise stays null.
            this.slotType = SlotType.fromRecord(index);
        }
    }

    public XmlTag save() {
        XmlTag section = new XmlTag("Slot");
        section.setDateTimeAttribute("Start", this.start);
        section.setDateTimeAttribute("End", this.end);
        section.setAttributeIfNotBlank("Details", this.details);
        section.setAttributeIfNotBlank("PatientUniqueId", this.patientUniqueId);
        section.setAttributeIfNotBlank("PatientName", this.patientName);
        section.setIntAttributeIfChanged("Colour", this.colour, -1);
        section.setIntAttributeIfChanged("Status", this.status, -1);
        // SlotId is always written, even when it is the empty default.
        section.setAttributeValue("SlotId", this.slotId);
        if (this.slotType != null) {
            section.addChild(this.slotType.toRecord());
        }
        return section;
    }

    public FuzzyDate getStart() {
        return this.start;
    }

    public FuzzyDate getStartTime() {
        return getStart();
    }

    public FuzzyDate getEndTime() {
        return getEnd();
    }

    public FuzzyDate getEnd() {
        return this.end;
    }

    public String getDetails() {
        return this.details;
    }

    public String getPatientUniqueId() {
        return this.patientUniqueId;
    }

    public String getPatientName() {
        return this.patientName;
    }

    public int getColour() {
        return this.colour;
    }

    public int getStatus() {
        return this.status;
    }

    public String getSlotId() {
        return this.slotId;
    }

    /**
     * Counts 60000 ms units between start and end. For example, a 09:00 to 09:30 slot spans
     * 1,800,000 ms, which is 30 units.
     */
    public long getDurationMinutes() {
        return FuzzyDate.unitsBetween(this.start, this.end, 60000L);
    }

    public Session4 getSession() {
        return this.session;
    }

    public void setSession(Session4 session) {
        this.session = session;
    }

    public SlotType getSlotType() {
        return this.slotType;
    }

    /**
     * Looks up the session's branch in the staff member's organisation. Returns null when that
     * branch is not found.
     */
    public String getRoomName() {
        PracticeBranch branch = this.getStaffRecord().findBranch(this.getSession().getBranchUniqueId());
        if (branch == null) {
            return null;
        }
        return branch.getLocationName();
    }

    public Organisation getStaffRecord() {
        return this.getSession().getStaffRecord();
    }

    public String getSlotTypeDescription() {
        SlotType slotType = this.getSlotType();
        if (slotType != null) {
            return slotType.getDisplayName();
        }
        return "";
    }
}
