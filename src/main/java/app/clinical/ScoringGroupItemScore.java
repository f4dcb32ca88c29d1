/*
 * Holds one scored band of a scoring group item: the item it belongs to, a lower and an upper
 * score bound, a code or report that decides whether the band applies, several display texts and a
 * bit set of flags. writeTo and readFrom move every instance field to and from an XML tag, and
 * readFrom falls back to empty text or zero flags for the optional attributes. Several interface
 * methods expose these fields under other names, so getWeight returns the upper bound, getMaxScore
 * the lower bound and getCount the colour. appliesTo hands off to checkReportRunAndWarn, which
 * evaluates the linked report for a patient and may queue a warning to be shown later.
 */
package app.clinical;

public final class ScoringGroupItemScore extends ItemFilterBase implements MovableItemList, UniqueEntity2 {

    // Fields 
    private static int version = 2;
    private String scoringGroupId = "";
    private String scoringGroupItemId = "";
    private float upperBound = Float.MAX_VALUE;
    private float lowerBound = Float.MAX_VALUE;
    private String code = "";
    private float score = Float.MAX_VALUE;
    /**
     * Read and written through getCount and setCount, and saved as the colour attribute.
     */
    private int colour = -1;
    private StaffDateValue deleted = new StaffDateValue();
    private int ordinal = 0;
    private String friendDesc = "";
    private String outputDescription = "";
    private String reportId = "";
    private String shortDesc = "";
    /**
     * setReference replaces it wholesale and only accepts a CodeSelection.
     */
    private CodeSelection requiredCodes = CodeSelection.empty();
    /**
     * Bit set that the timestamp methods work on: getTimestamp, setTimestamp, isDueBy and
     * updateTimestamp all read or change it.
     */
    private long flags = 0;

    // Public Methods 
    @Override
    public String getTagName() {
        return "ScoringGroupItemScore";
    }

    @Override
    public String getEntityDisplayName() {
        return TranslationCalls.translate("Scoring Group Item Score");
    }

    @Override
    public int getTypeId() {
        return 71;
    }

    @Override
    public void writeTo(XmlTag tag, boolean flag) {
        tag.setAttribute("ScoringGroupId", scoringGroupId);
        tag.setAttribute("ScoringGroupItemId", scoringGroupItemId);
        tag.setFloatAttribute("upperBound", upperBound);
        tag.setFloatAttribute("lowerBound", lowerBound);
        tag.setAttribute("Code", code);
        tag.setFloatAttribute("Score", score);
        tag.setIntAttribute("colour", colour);
        // deleted and requiredCodes save themselves under their own names inside the same tag.
        deleted.save(tag, "deleted");
        tag.setIntAttribute("Ordinal", ordinal);
        // The three optional descriptions are left out when blank, and readFrom turns a missing
        // one back into an empty string, so a blank value survives a write and read.
        tag.setAttributeIfNotBlank("FriendDesc", friendDesc);
        tag.setAttributeIfNotBlank("OutputDescription", outputDescription);
        tag.setAttribute("ReportId", reportId);
        tag.setAttributeIfNotBlank("ShortDesc", shortDesc);
        requiredCodes.save(tag, "RequiredCodes");
        tag.setLongAttribute("Flags", flags);
    }

    @Override
    public void readFrom(XmlTag tag) {
        // The attributes up to Ordinal are read without a default value, unlike the later ones,
        // which fall back to an empty string or zero.
        scoringGroupId = tag.getAttribute("ScoringGroupId");
        scoringGroupItemId = tag.getAttribute("ScoringGroupItemId");
        upperBound = tag.getFloatAttribute("upperBound");
        lowerBound = tag.getFloatAttribute("lowerBound");
        code = tag.getAttribute("Code");
        score = tag.getFloatAttribute("Score");
        colour = tag.getIntAttribute("colour");
        // deleted and requiredCodes are loaded into the objects already held, and the fields are
        // not reassigned.
        deleted.load(tag, "deleted");
        ordinal = tag.getIntAttribute("Ordinal");
        friendDesc = tag.getAttributeOr("FriendDesc", "");
        outputDescription = tag.getAttributeOr("OutputDescription", "");
        reportId = tag.getAttributeOr("ReportId", "");
        shortDesc = tag.getAttributeOr("ShortDesc", "");
        requiredCodes.load(tag, "RequiredCodes");
        flags = tag.getLongAttributeOr("Flags", 0);
    }

    @Override
    public DataList getStorableFields() {
        // The defined item id is the only storable field, so setScoringGroupItemId changes what
        // this list holds.
        DataList items = new DataList();
        items.add(scoringGroupItemId);
        return items;
    }

    public int getRankOrder() {
        return version;
    }

    @Override
    public boolean isNewRecord() {
        // True until deleted carries a date; once a deletion date is recorded, the record no
        // longer counts as new.
        return !deleted.hasDate();
    }

    @Override
    public boolean isSynced() {
        return false;
    }

    // Properties
    public String getScoringGroupId() {
        return scoringGroupId;
    }

    public void setScoringGroupId(String scoringGroupId) {
        this.scoringGroupId = scoringGroupId;
    }

    @Override
    public String getDefinedItemId() {
        return this.scoringGroupItemId;
    }

    /**
     * This will be the defined ScoringGroupItem.
     */
    public void setScoringGroupItemId(String scoringGroupItemId) {
        this.scoringGroupItemId = scoringGroupItemId;
    }

    @Override
    public float getWeight() {
        // getWeight and setMaxScore both act on the upper bound.
        return upperBound;
    }

    @Override
    public void setMaxScore(float upperBound) {
        this.upperBound = upperBound;
    }

    @Override
    public float getMaxScore() {
        // getMaxScore and setWeight act on the lower bound; formatScoreRange relies on this
        // pairing when it reads getMaxScore as the low end and getWeight as the high end.
        return lowerBound;
    }

    @Override
    public void setWeight(float lowerBound) {
        this.lowerBound = lowerBound;
    }

    @Override
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public float getScore() {
        return score;
    }

    @Override
    public void setScore(float score) {
        this.score = score;
    }

    @Override
    public int getCount() {
        return colour;
    }

    @Override
    public void setCount(int colour) {
        this.colour = colour;
    }

    public StaffDateValue getDeleted() {
        return deleted;
    }

    public void setDeleted(StaffDateValue deleted) {
        this.deleted = deleted;
    }

    public long getItemOrdinal() {
        return ordinal;
    }

    @Override
    public long getRecordId() {
        // The int ordinal, widened to long, serves as the record id.
        return getItemOrdinal();
    }

    /**
     * The output description, the text setLabel sets.
     */
    public String getNotes() {
        return getLabel();
    }

    /**
     * No text goes before a score band, as for a patient's item score.
     */
    @Override
    public String getPrefix() {
        return "";
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    @Override
    public String getDescription() {
        return friendDesc;
    }

    @Override
    public void setDescription(String friendDesc) {
        this.friendDesc = friendDesc;
    }

    public String getLabel() {
        return outputDescription;
    }

    @Override
    public void setLabel(String outputDescription) {
        this.outputDescription = outputDescription;
    }

    @Override
    public String getSubtitle() {
        // a bespoke output description wins, otherwise show a tick
        if (!StringUtils.isEmpty(this.outputDescription)) {
            return this.outputDescription;
        }
        return Character.toString('\u2713');
    }

    @Override
    public String getLocationName() {
        return this.reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    @Override
    public String getCategory() {
        return shortDesc;
    }

    @Override
    public void setCategory(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public CodeSelection getRequiredCodes() {
        return requiredCodes;
    }

    @Override
    public void setReference(RuleCodes reference) {
        // Throws ClassCastException for any RuleCodes that is not a CodeSelection.
        this.requiredCodes = (CodeSelection) reference;
    }

    // Public Compound Methods
    public DataList getMatchingObservations() {
        // Filters the current patient's diagnosis scores down to those whose item score id equals
        // this record's unique id; with no current patient it logs and returns an empty list.
        DataList result = new DataList();
        Patient patient = PatientCache.getCurrentPatient();
        if (patient == null) {
            Log.debug("No patient found");
            return result;
        }
        DataList allScores = patient.getDiagnosisScores();

        for (int i = 0; i < allScores.size(); i++) {
            // Each entry is cast to DiagnosisScore, so the patient's list must hold only those.
            DiagnosisScore score = (DiagnosisScore) allScores.get(i);
            if (score.getItemScoreId().equals(this.getUniqueId())) {
                result.add(score);
            }
        }

        return result;
    }

    @Override
    public float getLowerBound() {
        return lowerBound;
    }

    @Override
    public float getUpperBound() {
        return upperBound;
    }

    @Override
    public String getCodeDisplayName() {
        // Gives an empty string when no coded item matches the code.
        CodedItem item = CodedItem.findByCode(getCode());
        if (item != null) {
            return item.getDisplayName();
        }
        return "";
    }

    @Override
    public String getTitle() {
        // The context text only reaches the debug log, and only when neither a code nor a report
        // is set.
        return describeCodeOrReport(code, reportId, "ScoringGroupItemScore: " + getUniqueId());
    }

    public static String describeCodeOrReport(String code, String reportId, String context) {
        // A non-empty code takes precedence; the report name is used only when the code is empty
        // and the report id is set.
        if (!StringUtils.isEmpty(code)) {
            ReadCode readCode = ReadCode.getByCode(code);
            // The read code's description is returned only when isValid is false; otherwise the
            // raw code string is returned.
            if (!readCode.isValid()) {
                return readCode.getDescription();
            }
            return code;
        }

        if (!UniqueEntity.isUniqueIdUnset(reportId)) {
            return Report.getReportName(reportId);
        }

        // Neither source is set, so the caller gets an empty string.
        Log.debug("Trying to get code description, but I don't have a code or a report. " + context);
        return "";
    }

    @Override
    public String getStatus() {
        return ScoringGroupItemScore.formatScoreRange(this);
    }

    public static String formatScoreRange(ScoredItem2 item) {
        // The coded item's sort order is passed as the places argument to formatWithPlaces; with
        // no coded item the fallback is 2.
        CodedItem codedItem = CodedItem.findByCode(item.getCode());
        short sortOrder = 2;
        if (codedItem != null) {
            sortOrder = codedItem.getSortOrder();
        }
        // lower comes from getMaxScore and upper from getWeight, which for this class are the
        // lower and upper bounds.
        float lower = item.getMaxScore();
        float upper = item.getWeight();
        String first = CachedDecimalFormat.formatWithPlaces(false, sortOrder, lower);
        // Equal bounds give a single value: with both at 5 only the first formatted number is
        // returned, while 3 and 5 give the two numbers joined by a spaced dash.
        if (lower == upper) {
            return first;
        }

        String second = CachedDecimalFormat.formatWithPlaces(false, sortOrder, upper);

        return first + " - " + second;
    }

    public ScoringGroupItem getScoringGroupItem() {
        // Looked up by id on each call; callers here check the result for null before using it.
        return ScoringGroupItem.getById(this.scoringGroupItemId);
    }

    public static ScoringGroupItemScore loadByUid(String uid) {
        return (ScoringGroupItemScore) EntityDatabase.getInstance().findEntity(71, uid); // scoringGroupItemScoreTypeId
    }

    @Override
    public boolean isStorable() {
        return false;
    }

    @Override
    public int getOrder() {
        return 450;
    }

    @Override
    public boolean isFilterActive() {
        // Active only while PatientListFactory reports observations enabled for patients.
        return PatientListFactory.isObsEnabledForPatients();
    }

    @Override
    public String getSuffix() {
        // The friendly description wins. Only when it is empty, and the linked item exists and
        // shows its score range, is the formatted range from getStatus used; otherwise the empty
        // description is returned.
        String description = this.friendDesc;
        if (StringUtils.isEmpty(description)) {
            ScoringGroupItem item = this.getScoringGroupItem();
            if (item != null && item.showsScoreRange()) {
                description = getStatus();
            }
        }
        return description;
    }

    public String getSummary() {
        return Report.getReportName(reportId);
    }

    @Override
    public ConsultationTable getConditions() {
        return Report.findByUniqueId(reportId);
    }

    @Override
    public boolean appliesTo(Patient details) {
        // The item name, when found, only shapes the warning text; the decision itself comes from
        // checkReportRunAndWarn.
        ScoringGroupItem item = this.getScoringGroupItem();
        String itemText = TranslationCalls.translate("a scoring group item");
        if (item != null) {
            itemText = TranslationCalls.translateWithArg("the scoring group item '{0}'", item.getName());
        }
        return checkReportRunAndWarn(details, reportId, "ScoringGroupItemScore " + getUniqueId(), itemText);
    }

    /**
     * details is cast to Patient before reportId is checked, so a non-patient fails even when
     * reportId is empty. An empty reportId applies (true), and an unknown one does not (false). A
     * filtered evaluation posts the warning for later without blocking. The result is still
     * isStopEarly.
     */
    public static boolean checkReportRunAndWarn(final Patient details, String reportId, String prefix, String description) {
        final Patient patient = details;
        // With no linked report there is nothing to check, so the band applies.
        if (StringUtils.isEmpty(reportId)) {
            return true;
        }
        final Report report = Report.findByUniqueId(reportId);
        if (report == null) {
            Log.debug(prefix + " has a reportId " + reportId + " which could not be found.");
            // A report id that matches no report means the band does not apply.
            return false;
        }
        // A new EvaluationState is built on each call, so no evaluation state carries over between
        // checks.
        PatientEvaluation evaluation = ReportSupport.buildReport(patient, report, new EvaluationState(), false, false);
        // Only a filtered evaluation raises the warning, which names the report code and the
        // caller's description.
        if (evaluation.isFiltered()) {
            final String message = TranslationCalls.translateWithArgs("A clinical report linked to these observations failed to run, so the score might be incorrect.\n\n"
                    + "The clinical report '{0}' for {1} failed to run and it was not possible to check whether this scoring group item applies to this patient.\n\n"
                    + "Your organisation's System Administrators should check the scoring group setup.",
                    report.getCode(),
                    description);
            ThreadUtils.runLater(new ScoreWarningRunnable(message));
        }
        return evaluation.isStopEarly();
    }

    @Override
    public long getTimestamp() {
        // The flags bit set doubles as the timestamp value.
        return flags;
    }

    @Override
    public void setTimestamp(long flags) {
        this.flags = flags;
    }

    @Override
    public boolean isDueBy(long bit) {
        // True only when every bit in bit is set: with flags 0b101, bit 0b100 gives true, bit
        // 0b110 gives false, and bit 0 always gives true.
        if (bit == (flags & bit)) {
            return true;
        }
        return false;
    }

    @Override
    public void updateTimestamp(long bit, boolean set) {
        // set the bits, then toggle them off again when they are not wanted
        flags |= bit;
        // Using XOR after the OR clears exactly the requested bits: flags 0b011 with bit 0b110 and
        // set false becomes 0b111 and then 0b001. XOR alone would switch on any requested bit that
        // was off.
        if (!set) {
            flags ^= bit;
        }
    }

    @Override
    public RuleCodes getReference() {
        // Returns the same CodeSelection that setReference stores.
        return this.getRequiredCodes();
    }

}
