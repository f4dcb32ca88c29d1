/*
 * Holds the settings for one recall type, named by CallRecallTypeUid: a category, created and
 * deleted stamps, a genders code, four usage flags, age limits in years, and a default period with
 * its unit. Stored as entity type 105; getUidIndex keys every one by its recall type uid, which
 * CallRecallType.buildOptions uses to add getDefaultPeriodText to each label. applyDefaultPeriod
 * writes the period into a FuzzyDate by unit, and an entry whose deleted stamp has a value is no
 * longer available. -1 marks an unset period, age limit or genders code.
 */
package app.clinical;

public class CallRecallTypeSubscription extends ItemFilterBase implements StateConstants {
    private String callRecallTypeUid = "";
    private String category = "";
    private StaffDateValue created = StaffDateValue.empty();
    private StaffDateValue deleted = StaffDateValue.empty();
    private long gendersSupported = -1L;
    private boolean useCytologyResult = false;
    private boolean useCytologyNextOne = false;
    private boolean useVaccs = false;
    private boolean useContraception = false;
    private long minAgeYears = -1L;
    private long maxAgeYears = -1L;
    private int defaultPeriod = -1;
    private int defaultPeriodType = 3;

    @Override
    public void readFrom(XmlTag xmlTag) {
        // An absent uid reads as the sentinel that UniqueEntity.isUniqueIdUnset treats as unset,
        // and writeTo passes the same value as its default.
        this.callRecallTypeUid = xmlTag.getAttributeOr("CallRecallTypeUid", "ffffffffffffffff");
        this.category = xmlTag.getAttributeOr("Category", "");
        this.created.load(xmlTag, "Created");
        this.deleted.load(xmlTag, "Deleted");
        this.gendersSupported = xmlTag.getLongAttributeOr("GendersSupported", -1L);
        // writeTo writes these flags only when true, so an absent flag reads back as false.
        this.useCytologyResult = xmlTag.getFlagAttribute("UseCytologyResult");
        this.useCytologyNextOne = xmlTag.getFlagAttribute("UseCytologyNextOne");
        this.useVaccs = xmlTag.getFlagAttribute("UseVaccs");
        this.useContraception = xmlTag.getFlagAttribute("UseContraception");
        this.minAgeYears = xmlTag.getLongAttributeOr("MinAgeYears", -1L);
        this.maxAgeYears = xmlTag.getLongAttributeOr("MaxAgeYears", -1L);
        this.defaultPeriod = xmlTag.getIntAttribute("DefaultPeriod", -1);
        // An absent DefaultPeriodType reads as -1, not the 3 a new object starts with; with -1
        // applyDefaultPeriod only logs and getPeriodTypeName asks for a label no option has.
        this.defaultPeriodType = xmlTag.getIntAttribute("DefaultPeriodType", -1);
    }

    @Override
    public void writeTo(XmlTag xmlTag, boolean z) {
        xmlTag.setAttributeIfChanged("CallRecallTypeUid", this.callRecallTypeUid, "ffffffffffffffff");
        xmlTag.setAttribute("Category", this.category);
        this.created.save(xmlTag, "Created");
        this.deleted.save(xmlTag, "Deleted");
        xmlTag.setLongAttribute("GendersSupported", this.gendersSupported);
        xmlTag.setYesIfTrue("UseCytologyResult", this.useCytologyResult);
        xmlTag.setYesIfTrue("UseCytologyNextOne", this.useCytologyNextOne);
        xmlTag.setYesIfTrue("UseVaccs", this.useVaccs);
        xmlTag.setYesIfTrue("UseContraception", this.useContraception);
        xmlTag.setLongAttribute("MinAgeYears", this.minAgeYears);
        xmlTag.setLongAttribute("MaxAgeYears", this.maxAgeYears);
        xmlTag.setIntAttribute("DefaultPeriod", this.defaultPeriod);
        xmlTag.setIntAttribute("DefaultPeriodType", this.defaultPeriodType);
    }

    @Override
    public String getTagName() {
        return "CallRecallTypeSubscription";
    }

    public boolean canDelete() {
        return false;
    }

    public String getDisplayName() {
        return TranslationCalls.translate("Call Recall Type Subscriptions");
    }

    public boolean canEdit() {
        return false;
    }

    public boolean isAvailable() {
        // Available until isDeleted, that is until the deleted stamp has a value.
        return !isDeleted();
    }

    @Override
    public int getOrder() {
        return 178;
    }

    @Override
    public boolean isFilterActive() {
        // Active under the same session role check that decides whether a CallRecall is displayed.
        return Session2.isRoleSubCodeThree();
    }

    @Override
    public int getEntityType() {
        return 105;
    }

    public DataList getReferencedIds() {
        // The only id this entry refers to is its recall type's uid.
        return DataList.singleton(this.callRecallTypeUid);
    }

    public boolean isDeleted() {
        return this.deleted.hasValue();
    }

    public String getDefaultPeriodText() {
        // -1 gives an empty string, which buildOptions treats as no period. Otherwise period 2
        // with unit 2 gives 2, a space and the Weeks label.
        if (this.defaultPeriod == -1) {
            return "";
        }
        return this.defaultPeriod + " " + getPeriodTypeName();
    }

    public String getPeriodTypeName() {
        // Builds the option map anew on each call and looks up the unit code; codes outside 1 to 4
        // match no option.
        return periodTypeOptions().labelOfNumber((long) this.defaultPeriodType);
    }

    /**
     * Unit codes 1 to 4 are days, weeks, months and years; only the years label goes through
     * translateWithContext here.
     */
    public static AnswerMap periodTypeOptions() {
        AnswerMap labelList = new AnswerMap();
        labelList.addLabelledNumberFormatted(1L, "Days");
        labelList.addLabelledNumberFormatted(2L, "Weeks");
        labelList.addLabelledNumberFormatted(3L, "Months");
        labelList.addLabelledNumber(4L, TranslationCalls.translateWithContext("Years", "relative units of time (e.g., 3 years in the future)"));
        return labelList;
    }

    /**
     * Changes the given date in place and returns nothing. Each unit passes the period to
     * fuzzyDate.set with its own field code, so period 6 in unit 3 calls set(6, 2).
     */
    public void applyDefaultPeriod(FuzzyDate fuzzyDate) {
        // A period of -1 leaves the date unchanged without looking at the unit.
        if (this.defaultPeriod != -1) {
            switch (this.defaultPeriodType) {
                case 1:
                    fuzzyDate.set(this.defaultPeriod, 6);
                    return;
                case 2:
                    fuzzyDate.set(this.defaultPeriod, 3);
                    return;
                case 3:
                    fuzzyDate.set(this.defaultPeriod, 2);
                    return;
                case 4:
                    fuzzyDate.set(this.defaultPeriod, 1);
                    return;
                // Any other unit, such as the -1 readFrom gives an absent type, only logs and
                // leaves the date as it was.
                default:
                    Log.debug("Unexpected defaultPeriodType: [" + this.defaultPeriodType + "]");
                    return;
            }
        }
    }

    public String getCallRecallTypeUid() {
        return this.callRecallTypeUid;
    }

    public void setCallRecallTypeUid(String str) {
        this.callRecallTypeUid = str;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String str) {
        this.category = str;
    }

    public StaffDateValue getCreated() {
        return this.created;
    }

    public void setCreated(StaffDateValue staffDateValue) {
        this.created = staffDateValue;
    }

    public StaffDateValue getDeleted() {
        return this.deleted;
    }

    public void setDeleted(StaffDateValue staffDateValue) {
        this.deleted = staffDateValue;
    }

    public long getGendersSupported() {
        return this.gendersSupported;
    }

    public void setGendersSupported(long j) {
        this.gendersSupported = j;
    }

    public boolean isUseCytologyResult() {
        return this.useCytologyResult;
    }

    public void setUseCytologyResult(boolean z) {
        this.useCytologyResult = z;
    }

    public boolean isUseCytologyNextOne() {
        return this.useCytologyNextOne;
    }

    public void setUseCytologyNextOne(boolean z) {
        this.useCytologyNextOne = z;
    }

    public boolean isUseVaccs() {
        return this.useVaccs;
    }

    public void setUseVaccs(boolean z) {
        this.useVaccs = z;
    }

    public boolean isUseContraception() {
        return this.useContraception;
    }

    public void setUseContraception(boolean z) {
        this.useContraception = z;
    }

    public long getMinAgeYears() {
        return this.minAgeYears;
    }

    public void setMinAgeYears(long j) {
        this.minAgeYears = j;
    }

    public long getMaxAgeYears() {
        return this.maxAgeYears;
    }

    public void setMaxAgeYears(long j) {
        this.maxAgeYears = j;
    }

    public int getDefaultPeriod() {
        return this.defaultPeriod;
    }

    public void setDefaultPeriod(int i) {
        this.defaultPeriod = i;
    }

    public int getDefaultPeriodType() {
        return this.defaultPeriodType;
    }

    public void setDefaultPeriodType(int i) {
        this.defaultPeriodType = i;
    }

    public static CallRecallTypeSubscription getByUid(String str) {
        return (CallRecallTypeSubscription) EntityDatabase.getInstance().findSingleEntity(105, str);
    }

    public static KeyValueMap getUidIndex() {
        // Every entity of type 105 the database returns is indexed by its recall type uid rather
        // than its own id, with no isDeleted check.
        return KeyValueMap.indexBy(EntityDatabase.getInstance().getAllEntities(105), UID_KEY);
    }

    /**
     * Key function for getUidIndex.
     */
    public static final Transformer UID_KEY = new CallRecallTypeSubscriptionUidKey();
}
