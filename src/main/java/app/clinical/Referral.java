/*
 * Represents an incoming referral as a clinical entry. Its fields travel through XmlTag attributes
 * in writeRecord, writeFields and readFields, and its description serves as title, sort key and
 * name for labels. Static helpers scan a patient's referrals, keep those owned by the current
 * organisation, and narrow them to ones with no end date. getSingleActiveReferral returns a
 * referral only when exactly one qualifies. Two comparators order referrals by the referral date
 * dRef.
 */
package app.clinical;

public class Referral extends AbstractClinicalEntry implements SummaryProvider, LabelSource {

    /**
     * Must stay above SORT_KEY, because static fields initialise in textual order and SORT_KEY
     * would otherwise pick up null.
     */
    public static final FieldComparator dRefComparator = new ReferralDRefComparator();

    public static final String TAG_NAME = "Referral";

    /** Orders referrals by referral date (dRef). */
    public static final FieldComparator SORT_KEY = dRefComparator;

    private static final String DESCRIPTION_KEY = "Description";
    private static final String PRIMARY_CTV3_UNIQUE_ID_KEY = "PrimaryCTV3UniqueId";
    private static final String END_DATE_KEY = "EndDate";
    private static final String REC_AT_KEY = "RecAt";
    private static final String SERV_OFF_KEY = "ServOff";
    private static final String URGENCY_KEY = "Urgency";
    private static final String SOURCE_KEY = "Source";
    private static final String D_REF_KEY = "DRef";
    private static final String PRIM_REAS_KEY = "PrimReas";
    private static final String OUTCOME_KEY = "Outcome";
    private static final String REF_STATUS_KEY = "RefStatus";

    /**
     * Description starts as an empty string rather than null, so a new referral already has a
     * value for writeRecord and the label methods.
     */
    private String description = "";
    private String primaryCtv3UniqueId = null;
    private FuzzyDate endDate = null;
    private String recAt = null;
    private String servOff = null;
    private String urgency = null;
    private String source = null;
    private FuzzyDate dRef = null;
    private String primReas = null;
    private String outcome = null;
    private String refStatus = null;

    @Override
    public void writeRecord(XmlTag tag, boolean saving) {
        // Description is always written, the CTV3 id only when not blank, and every other field
        // only when non-null.
        tag.setAttribute(DESCRIPTION_KEY, description);
        tag.setAttributeIfNotBlank(PRIMARY_CTV3_UNIQUE_ID_KEY, primaryCtv3UniqueId);
        tag.setDateTimeIfNotNull(END_DATE_KEY, endDate);
        tag.setAttributeIfNotNull(REC_AT_KEY, recAt);
        tag.setAttributeIfNotNull(SERV_OFF_KEY, servOff);
        tag.setAttributeIfNotNull(URGENCY_KEY, urgency);
        tag.setAttributeIfNotNull(SOURCE_KEY, source);
        tag.setDateTimeIfNotNull(D_REF_KEY, dRef);
        tag.setAttributeIfNotNull(PRIM_REAS_KEY, primReas);
        tag.setAttributeIfNotNull(OUTCOME_KEY, outcome);
        tag.setAttributeIfNotNull(REF_STATUS_KEY, refStatus);
    }

    @Override
    public void writeFields(XmlTag tag, boolean forServer) {
        // Differs from writeRecord in two ways: Description is skipped when null, and the CTV3 id
        // is written whenever it is non-null, even if blank.
        tag.setAttributeIfNotNull(DESCRIPTION_KEY, description);
        tag.setAttributeIfNotNull(PRIMARY_CTV3_UNIQUE_ID_KEY, primaryCtv3UniqueId);
        tag.setDateTimeIfNotNull(END_DATE_KEY, endDate);
        tag.setAttributeIfNotNull(REC_AT_KEY, recAt);
        tag.setAttributeIfNotNull(SERV_OFF_KEY, servOff);
        tag.setAttributeIfNotNull(URGENCY_KEY, urgency);
        tag.setAttributeIfNotNull(SOURCE_KEY, source);
        tag.setDateTimeIfNotNull(D_REF_KEY, dRef);
        tag.setAttributeIfNotNull(PRIM_REAS_KEY, primReas);
        tag.setAttributeIfNotNull(OUTCOME_KEY, outcome);
        tag.setAttributeIfNotNull(REF_STATUS_KEY, refStatus);
    }

    @Override
    public void readFields(XmlTag tag) {
        // EndDate is read with getDateTimeRaw, while DRef uses getDateTime.
        description = tag.getAttribute(DESCRIPTION_KEY);
        primaryCtv3UniqueId = tag.getAttribute(PRIMARY_CTV3_UNIQUE_ID_KEY);
        endDate = tag.getDateTimeRaw(END_DATE_KEY);
        recAt = tag.getAttribute(REC_AT_KEY);
        servOff = tag.getAttribute(SERV_OFF_KEY);
        urgency = tag.getAttribute(URGENCY_KEY);
        source = tag.getAttribute(SOURCE_KEY);
        dRef = tag.getDateTime(D_REF_KEY);
        primReas = tag.getAttribute(PRIM_REAS_KEY);
        outcome = tag.getAttribute(OUTCOME_KEY);
        refStatus = tag.getAttribute(REF_STATUS_KEY);
    }

    @Override
    public String getTagName() {
        return TAG_NAME;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public FuzzyDate getEndDate() {
        return endDate;
    }

    public void setEndDate(FuzzyDate endDate) {
        this.endDate = endDate;
    }

    public String getRecAt() {
        return recAt;
    }

    public void setRecAt(String recAt) {
        this.recAt = recAt;
    }

    public String getServOff() {
        return servOff;
    }

    public void setServOff(String servOff) {
        this.servOff = servOff;
    }

    public String getUrgency() {
        return urgency;
    }

    public void setUrgency(String urgency) {
        this.urgency = urgency;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public FuzzyDate getDRef() {
        return dRef;
    }

    public void setDRef(FuzzyDate dRef) {
        this.dRef = dRef;
    }

    public String getPrimReas() {
        return primReas;
    }

    public void setPrimReas(String primReas) {
        this.primReas = primReas;
    }

    public String getOutcome() {
        return outcome;
    }

    public void setOutcome(String outcome) {
        this.outcome = outcome;
    }

    public String getRefStatus() {
        return refStatus;
    }

    public void setRefStatus(String refStatus) {
        this.refStatus = refStatus;
    }

    /**
     * Only a null endDate counts as no end date; any set date, valid or not, makes this false.
     * ReferOut.isOpen tests validity instead.
     */
    public boolean hasNoEndDate() {
        return endDate == null;
    }

    @Override
    public DataList getSummaryLines(Patient patient) {
        DataList summary = new DataList();
        // The template goes through translation, with description filling the {0} argument.
        String template = "Incoming referral - {0}";
        summary.add(TranslationCalls.translateWithArg(template, (Object) description));
        return summary;
    }

    @Override
    public String getShortSummaryWeightings() {
        return "%1";
    }

    @Override
    public DataList getDetailLines(Patient patient) {
        return new DataList();
    }

    @Override
    public DataList getExtraSummaryWeightings() {
        return new DataList();
    }

    @Override
    public short getIcon() {
        return 14;
    }

    @Override
    public String getTypeDescription() {
        return "Incoming Referral";
    }

    public String getPrimaryCtv3UniqueId() {
        return primaryCtv3UniqueId;
    }

    /**
     * Keeps the patient's referrals owned by the current organisation. A referral from elsewhere
     * is kept only when Session2.isTwoFactorEnabled() is true and the referral reports
     * isEventTemplated.
     */
    public static DataList getRecordedReferrals(Patient patient) {
        DataList result = new DataList();
        DataList source = patient.getReferrals();
        int size = source.size();

        for (int r = 0; r < size; ++r) {
            Referral referral = (Referral) source.get(r);
            boolean ours = referral.isOwnedByCurrentOrganisation();

            if (ours) {
                result.add(referral);
            } else if (Session2.isTwoFactorEnabled()) {
                boolean template = referral.isEventTemplated();
                if (template) {
                    result.add(referral);
                }
            }
        }
        return result;
    }

    /**
     * Active means owned by the current organisation and having no end date. A referral from
     * another organisation is never returned here, even when open.
     */
    public static DataList getActiveReferrals(Patient patient) {
        DataList result = new DataList();
        DataList source = patient.getReferrals();
        int size = source.size();

        for (int r = 0; r < size; ++r) {
            Referral referral = (Referral) source.get(r);
            boolean ours = referral.isOwnedByCurrentOrganisation();
            boolean nullDate = referral.hasNoEndDate();

            if (ours && nullDate) {
                result.add(referral);
            }
        }
        return result;
    }

    /**
     * Returns the referral only when exactly one is active; zero, two or more give null.
     */
    public static Referral getSingleActiveReferral(Patient patient) {
        Referral result = null;
        DataList allReferrals = getActiveReferrals(patient);
        int size = allReferrals.size();

        if (size == 1) {
            result = (Referral) allReferrals.getSingleElement();
        }
        return result;
    }

    /**
     * Returns a fresh empty referral; no field values are copied.
     */
    @Override
    public UniqueEntity copy() {
        return new Referral();
    }

    @Override
    public boolean getShouldBeDisplayed() {
        return true;
    }

    @Override
    public String getTitle() {
        return getDescription();
    }

    /**
     * Label items are identified by the entity's unique id, so two referrals with the same
     * description stay distinct.
     */
    @Override
    public String getItemIdentifier() {
        return getUniqueId();
    }

    @Override
    public String getSortKey() {
        return getDescription();
    }

    /**
     * Supplies no fourth line of label text.
     */
    @Override
    public String getQuaternaryText() {
        return null;
    }

    /**
     * Orders by dRef through its own comparator class, using the same field as dRefComparator.
     */
    public static final FieldComparator dRefOrderComparator
            = new ReferralDRefOrderComparator();

    /** The referral's name: its description (the service referred to). */
    public String getName() {
        return getDescription();
    }

    public String getReferralDescription() {
        return getDescription();
    }

    public String getDisplayName() {
        return getDescription();
    }

    /** A referral is active until it has an end date. */
    public boolean isActive() {
        return hasNoEndDate();
    }

    /** The end date of the referral. */
    public FuzzyDate getLocationName() {
        return getEndDate();
    }

    /** True when the referral was received at the current organisation. */
    public boolean isToThisUnit() {
        // Calls equals on the current organisation id, so a null recAt gives false instead of
        // throwing.
        return Session2.getCurrentOrgId().equals(recAt);
    }

    /** The patient's one active referral of this organisation, or null when there is none or several. */
    public static Referral getActiveOpenReferral(Patient patient) {
        return getSingleActiveReferral(patient);
    }

}

/**
 * Compares referrals by dRef and backs dRefOrderComparator.
 */
final class ReferralDRefOrderComparator extends FieldComparator {

    public FuzzyDate dRefOf(Referral referral) {
        return referral.getDRef();
    }

    @Override
    public Comparable getField(Object object) {
        Referral referral = (Referral) object;
        return dRefOf(referral);
    }

}

/**
 * Compares referrals by dRef and backs dRefComparator and SORT_KEY.
 */
final class ReferralDRefComparator extends FieldComparator {

    public FuzzyDate dRefOf(Referral referral) {
        return referral.getDRef();
    }

    @Override
    public Comparable getField(Object object) {
        Referral referral = (Referral) object;
        return dRefOf(referral);
    }

}
