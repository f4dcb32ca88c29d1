/*
 * Records a team's allocation to one referral. It links to its Referral through referralUniqueId
 * and to its staff rows when their allocation id equals this entity's unique id. Dates default to
 * FuzzyDate.maxValue(), so an unset end means the allocation is still running. getSummaryLines
 * always returns three lines, and getDetailLines returns one three-line row per staff member.
 * getDetailLines also rebuilds the weightings that getExtraSummaryWeightings returns, so it must
 * run first.
 */
package app.clinical;

public final class ReferralAllocation extends UniqueEntity implements SummaryProvider {

    public static final String TAG_NAME = "ReferralAllocation";

    private static final String UNIQUE_ID_KEY = "ReferralUniqueId";
    private static final String TEAM_NAME_KEY = "TeamName";
    private static final String START_KEY = "Start";
    private static final String END_KEY = "End";
    private static final String ORGANISATION_ID_KEY = "OrganisationId";
    private static final String CREATED_KEY = "Created";

    private String referralUniqueId = "";
    private String teamName = "";
    private FuzzyDate start = FuzzyDate.maxValue();
    private FuzzyDate end = FuzzyDate.maxValue();
    private String organisationId = "";
    private FuzzyDate created = FuzzyDate.maxValue();

    /**
     * Replaced by every getDetailLines call and empty until the first one.
     */
    private DataList extraWeightings = new DataList();

    public ReferralAllocation() {
    }

    @Override
    public UniqueEntity copy() {
        return new ReferralAllocation();
    }

    @Override
    public String getTagName() {
        return TAG_NAME;
    }

    @Override
    public void writeRecord(XmlTag tag, boolean saving) {
        // All six attributes are always written, maximum dates included.
        tag.setAttribute(UNIQUE_ID_KEY, referralUniqueId);
        tag.setAttribute(TEAM_NAME_KEY, teamName);
        tag.setDateTimeAttribute(START_KEY, start);
        tag.setDateTimeAttribute(END_KEY, end);
        tag.setAttribute(ORGANISATION_ID_KEY, organisationId);
        tag.setDateTimeAttribute(CREATED_KEY, created);
    }

    @Override
    public void readFrom(XmlTag tag) {
        // Reads every date with getDateTimeRaw.
        referralUniqueId = tag.getAttribute(UNIQUE_ID_KEY);
        teamName = tag.getAttribute(TEAM_NAME_KEY);
        start = tag.getDateTimeRaw(START_KEY);
        end = tag.getDateTimeRaw(END_KEY);
        organisationId = tag.getAttribute(ORGANISATION_ID_KEY);
        created = tag.getDateTimeRaw(CREATED_KEY);
    }

    /**
     * True only when the current user's organisation id equals this allocation's organisationId.
     */
    public boolean isCurrentOrganisation() {
        String currentOrgId = Session2.getCurrentUser().getOrganisationId();
        return currentOrgId.equals(organisationId);
    }

    /**
     * Counts as ended exactly when end is a real date (isValid()); an open allocation holds the
     * maximum date. The staff rows in getDetailLines use the same test.
     */
    public boolean hasEnded() {
        return end.isValid();
    }

    /**
     * Linear scan by unique id. Returns null when the patient has no matching referral, which
     * getSummaryLines shows as Unknown.
     */
    private Referral findReferral(Patient patient) {
        DataList referrals = patient.getReferrals();
        int size = referrals.size();

        for (int r = 0; r < size; ++r) {
            Referral referral = (Referral) referrals.get(r);
            String uniqueId = referral.getUniqueId();

            if (uniqueId.equals(referralUniqueId)) {
                return referral;
            }
        }
        return null;
    }

    /**
     * Collects the patient's staff rows whose allocation id equals this allocation's unique id, in
     * the patient's list order.
     */
    public DataList getAllocationStaff(Patient patient) {
        DataList list = new DataList();
        DataList staffList = patient.getReferralAllocationStaff();
        int size = staffList.size();

        for (int t = 0; t < size; ++t) {
            ReferralAllocationStaff staff = (ReferralAllocationStaff) staffList.get(t);
            String allocationId = staff.getReferralAllocationUniqueId();
            String uniqueId = getUniqueId();

            if (uniqueId.equals(allocationId)) {
                list.add(staff);
            }
        }
        return list;
    }

    @Override
    public Event getEvent() {
        return null;
    }

    @Override
    public FuzzyDate getDtEvent() {
        return start;
    }

    @Override
    public FuzzyDate getDtEventCreation() {
        return created;
    }

    @Override
    public boolean getShouldBeDisplayed() {
        return true;
    }

    @Override
    public DataList getSummaryLines(Patient patient) {
        DataList summary = new DataList();
        Referral referral = findReferral(patient);
        String formattedReferral = "Unknown";

        if (referral != null) {
            formattedReferral = FuzzyDate.formatDate(referral.getDRef());
        }
        summary.add("Team: " + teamName);
        summary.add("Referral: " + formattedReferral);

        // The third line is left blank while the allocation is running, so the summary always has
        // three lines to match the three entries of getShortSummaryWeightings.
        boolean ended = hasEnded();

        if (ended) {
            String formattedEnd = FuzzyDate.formatDate(end);
            summary.add("End: " + formattedEnd);
        } else {
            summary.add("");
        }
        return summary;
    }

    @Override
    public String getShortSummaryWeightings() {
        return "%1;%1;%1";
    }

    @Override
    public DataList getDetailLines(Patient patient) {
        DataList detail = new DataList();
        // Reset before the loop so the weightings line up one-to-one with the rows returned.
        // Example: two staff rows give two rows and two "%2;%1;%1" entries.
        extraWeightings = new DataList();
        DataList staffing = getAllocationStaff(patient);
        // Rows appear in ascending order of staff start date.
        staffing.sortBy(ReferralAllocationStaff.startComparator);
        int size = staffing.size();

        for (int s = 0; s < size; ++s) {
            ReferralAllocationStaff staff = (ReferralAllocationStaff) staffing.get(s);
            FuzzyDate dateStart = staff.getStart();
            FuzzyDate dateEnd = staff.getEnd();
            String staffMember = staff.getStaffMember();

            DataList extra = new DataList();
            extra.add("Staff Member: " + staffMember);
            extra.add("Start: " + FuzzyDate.formatDate(dateStart));

            // Every row keeps three lines. An empty line fills the end slot when there is no end
            // date.
            if (!dateEnd.isValid()) {
                extra.add("");
            } else {
                // A staff end shows date and time, while the start shows only the date.
                extra.add("End: " + FuzzyDate.formatDateTime(dateEnd));
            }
            detail.add(extra);
            String detailWeightings = "%2;%1;%1";
            extraWeightings.add(detailWeightings);
        }
        return detail;
    }

    @Override
    public DataList getExtraSummaryWeightings() {
        return extraWeightings;
    }

    @Override
    public short getIcon() {
        return 38;
    }

    @Override
    public String getTypeDescription() {
        return "Referral Allocation";
    }

    public String getReferralUniqueId() {
        return referralUniqueId;
    }

    public void setReferralUniqueId(String referralUniqueId) {
        this.referralUniqueId = referralUniqueId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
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

    public String getOrganisationId() {
        return organisationId;
    }

    public void setOrganisationId(String organisationId) {
        this.organisationId = organisationId;
    }

    public FuzzyDate getCreated() {
        return created;
    }

    public void setCreated(FuzzyDate created) {
        this.created = created;
    }

    /**
     * Sorts allocations by their start date.
     */
    public static final FieldComparator startComparator
            = new ReferralAllocationStartComparator();

} // ends class ReferralAllocation

/**
 * Compares allocations by start and backs ReferralAllocation.startComparator.
 */
final class ReferralAllocationStartComparator extends FieldComparator {

    public FuzzyDate keyOf(ReferralAllocation entry) {
        return entry.getStart();
    }

    @Override
    public Comparable getField(Object object) {
        ReferralAllocation entry = (ReferralAllocation) object;
        return keyOf(entry);
    }

}
