/*
 * Records one staff member's period on a referral allocation and moves it to and from XmlTag
 * attributes. The row belongs to the ReferralAllocation whose unique id equals
 * referralAllocationUniqueId. startComparator orders the rows for that allocation's detail lines.
 * Start and end default to FuzzyDate.maxValue(), so a new row has not ended.
 */
package app.clinical;

public final class ReferralAllocationStaff extends UniqueEntity {

    public static final String TAG_NAME = "ReferralAllocationStaff";

    private static final String UNIQUE_ID_KEY = "ReferralAllocationUniqueId";
    private static final String START_KEY = "Start";
    private static final String END_KEY = "End";
    private static final String STAFF_MEMBER_KEY = "StaffMember";

    private String referralAllocationUniqueId = "";
    private FuzzyDate start = FuzzyDate.maxValue();
    private FuzzyDate end = FuzzyDate.maxValue();
    private String staffMember = "";

    public ReferralAllocationStaff() {
    }

    @Override
    public UniqueEntity copy() {
        return new ReferralAllocationStaff();
    }

    @Override
    public String getTagName() {
        return TAG_NAME;
    }

    @Override
    public void writeRecord(XmlTag tag, boolean saving) {
        // All four attributes are always written, maximum dates included. fromData reads the same
        // keys back, using getDateTimeRaw for both dates.
        tag.setAttribute(UNIQUE_ID_KEY, referralAllocationUniqueId);
        tag.setDateTimeAttribute(START_KEY, start);
        tag.setDateTimeAttribute(END_KEY, end);
        tag.setAttribute(STAFF_MEMBER_KEY, staffMember);
    }

    @Override
    public void fromData(XmlTag tag) {
        referralAllocationUniqueId = tag.getAttribute(UNIQUE_ID_KEY);
        start = tag.getDateTimeRaw(START_KEY);
        end = tag.getDateTimeRaw(END_KEY);
        staffMember = tag.getAttribute(STAFF_MEMBER_KEY);
    }

    /**
     * Uses the same test as ReferralAllocation.hasEnded: ended exactly when end is a real date.
     */
    public boolean hasEnded() {
        return end.isValid();
    }

    public String getReferralAllocationUniqueId() {
        return referralAllocationUniqueId;
    }

    public void setReferralAllocationUniqueId(String referralAllocationUniqueId) {
        this.referralAllocationUniqueId = referralAllocationUniqueId;
    }

    public FuzzyDate getStart() {
        return start;
    }

    public void setStart(FuzzyDate start) {
        this.start = start;
    }

    public FuzzyDate getEnd() {
        return end;
    }

    public void setEnd(FuzzyDate end) {
        this.end = end;
    }

    public String getStaffMember() {
        return staffMember;
    }

    public void setStaffMember(String staffMember) {
        this.staffMember = staffMember;
    }

    /**
     * Used by ReferralAllocation.getDetailLines to list staff rows in start order.
     */
    public static final FieldComparator startComparator
            = new ReferralAllocationStaffStartComparator();

} // ends class ReferralAllocationStaff

/**
 * Compares staff rows by their start date.
 */
final class ReferralAllocationStaffStartComparator extends FieldComparator {

    public FuzzyDate keyOf(ReferralAllocationStaff entry) {
        return entry.getStart();
    }

    @Override
    public Comparable getField(Object object) {
        ReferralAllocationStaff entry = (ReferralAllocationStaff) object;
        return keyOf(entry);
    }

}
