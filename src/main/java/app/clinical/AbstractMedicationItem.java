/*
 * Base for a medication entry whose dates, dose, pack text and raw details string come from
 * subclasses; this class derives display text, checks and lookups from them. The raw details
 * string is split on semicolons into three numbers, which are parsed once and cached. Those
 * numbers pick the drug strength record through MultilexDrug.lookup, which isPackBased and
 * validate rely on. Short summary text is built as escaped HTML from the date range and the dosage
 * details, and validate checks the fields in a fixed order. ReasonCannotRequest is the record
 * field this class reads and writes, and the sets holding the item are found once and cached.
 */
package app.clinical;

import java.util.HashSet;

public abstract class AbstractMedicationItem extends AbstractClinicalEntry {
    /**
     * Display colour strings built from red, green and blue values; GREEN is the colour used for
     * dosage text.
     */
    public static final String GREEN = StringUtils.toColourString(0, 128, 0);
    public static final String ORANGE = StringUtils.toColourString(166, 85, 6);
    public static final String GREY = StringUtils.toColourString(150, 150, 150);
    public static final String BLACK = StringUtils.toColourString(0, 0, 0);
    public static final String BLUE = StringUtils.toColourString(97, 99, 183);
    public static final String MID_GREY = StringUtils.toColourString(120, 120, 120);
    public static final String DRUG_TYPE_LABEL = "Drug";

    public static final long TYPE_NONE = 0L;
    public static final long TYPE_REPEAT = 1L;
    public static final long TYPE_ACUTE = 2L;
    public static final long TYPE_PRN = 3L;
    public static final long TYPE_CYCLIC = 4L;

    public static final int MAX_LINE_LENGTH = 250;
    public static final int MAX_QUANTITY = 6000;
    public static final int COLOUR_MAX_RED = 255;
    public static final int COLOUR_MAX_GREEN = 255;

    /**
     * Written as the ReasonCannotRequest attribute and empty when the record has none. A blank
     * value means no reason stops the item from being requested.
     */
    private String reasonCannotRequest = "";
    /**
     * Sets found by getMatchingPatientSets; null until first asked for.
     */
    private DataList cachedPatientSets = null;
    /**
     * Long.MAX_VALUE marks the three parsed fields as not yet read from the raw details.
     */
    private long cachedFirstField = Long.MAX_VALUE;
    private int cachedSecondField = -1;
    private int cachedThirdField = -1;

    public abstract FuzzyDate getStartDate();

    public abstract FuzzyDate getEndDate();

    public abstract String getUnit();

    public abstract long getDrugTypeCode();

    public abstract String getDoseText();

    public abstract String getPackDescription();

    public abstract String getRawDetails();

    public abstract boolean isRepeat();

    public abstract String getStatusText();

    public abstract String getBrandName();

    public abstract FuzzyDate getScheduledEndDate();

    public abstract String getDoseUnits();

    public abstract float getQuantity();

    public abstract boolean isPrescribable();

    public abstract boolean isScheduleDependent();

    public abstract boolean isHospitalOnly();

    public abstract String getDosageInstructions();

    public abstract FuzzyDate getLastIssuedDate();

    /** The item's record is written and read through the ReasonCannotRequest hooks, which subclasses extend. */
    @Override
    protected void writeFields(XmlTag drugTag, boolean forEncryption) {
        writeReasonCannotRequest(drugTag, forEncryption);
    }

    @Override
    protected void readFields(XmlTag drugTag) {
        readReasonCannotRequest(drugTag);
    }

    public void writeReasonCannotRequest(XmlTag drugTag, boolean forEncryption) {
        drugTag.setAttribute("ReasonCannotRequest", this.reasonCannotRequest);
    }

    public void readReasonCannotRequest(XmlTag drugTag) {
        this.reasonCannotRequest = drugTag.getStringAttributeOr("ReasonCannotRequest", "");
    }

    /**
     * Parses once. A raw details string starting with -1;-1;-1; sets all three fields to -1; any
     * other string is split on semicolons and its first three parts are parsed, so 123;45;6;x
     * gives 123, 45 and 6. Later changes to the raw details are not picked up, and parts that are
     * not numbers throw NumberFormatException.
     */
    private void parseRawDetails() {
        if (this.cachedFirstField == Long.MAX_VALUE) {
            String details = this.getRawDetails();
            if (details.startsWith("-1;-1;-1;")) {
                this.cachedFirstField = -1L;
                this.cachedSecondField = -1;
                this.cachedThirdField = -1;
            } else {
                DataList values = StringUtils.split(details, ";");
                this.cachedFirstField = Long.parseLong((String) values.get(0));
                this.cachedSecondField = Integer.parseInt((String) values.get(1));
                this.cachedThirdField = Integer.parseInt((String) values.get(2));
            }

        }
    }

    /**
     * Ended means the end date is before the current moment, as FuzzyDate.isBefore judges.
     */
    public boolean hasEnded() {
        FuzzyDate now = FuzzyDate.now();
        FuzzyDate endDate = this.getEndDate();
        return endDate.isBefore(now);
    }

    public boolean isEndedBefore(FuzzyDate timestamp) {
        FuzzyDate endDate = this.getEndDate();
        return endDate.isBefore(timestamp);
    }

    /**
     * Still current means not ended and not starting in the future.
     */
    public boolean isOwnedByUnit() {
        return !this.hasEnded() && !this.isEnteredInError();
    }

    /**
     * True when the start date is after today, that is, a future start.
     */
    public boolean isEnteredInError() {
        FuzzyDate today = FuzzyDate.today();
        FuzzyDate startDate = this.getStartDate();
        return startDate.isAfter(today);
    }

    public long getParsedFirstField() {
        this.parseRawDetails();
        return this.cachedFirstField;
    }

    /**
     * Uncached form of the same parse for any details string; the second and third parsers below
     * work the same way on parts 1 and 2.
     */
    public static long parseFirstField(String details) {
        return details.startsWith("-1;-1;-1;") ? -1L : Long.parseLong(StringUtils.split(details, ";").get(0));
    }

    public int getParsedSecondField() {
        this.parseRawDetails();
        return this.cachedSecondField;
    }

    public static int parseSecondField(String details) {
        return details.startsWith("-1;-1;-1;") ? -1 : Integer.parseInt(StringUtils.split(details, ";").get(1));
    }

    public int getParsedThirdField() {
        this.parseRawDetails();
        return this.cachedThirdField;
    }

    public static int parseThirdField(String details) {
        return details.startsWith("-1;-1;-1;") ? -1 : Integer.parseInt(StringUtils.split(details, ";").get(2));
    }

    /**
     * The three parsed fields are the lookup keys for the strength record.
     */
    public MultilexDrug getStrengthValue() {
        long drugCode = this.getParsedFirstField();
        int drugVmp = this.getParsedSecondField();
        int drugAmp = this.getParsedThirdField();
        return MultilexDrug.lookup(drugCode, drugVmp, drugAmp);
    }

    /**
     * Pack-based when the pack description contains pack of, packa of or packs of, matched with
     * case as written, or when the strength record has a positive second sort key. The strength
     * lookup runs even when the text already matched.
     */
    public boolean isPackBased() {
        String packDescription = this.getPackDescription();
        MultilexDrug strength = this.getStrengthValue();
        return packDescription.indexOf("pack of") > -1 || packDescription.indexOf("packa of") > -1 || packDescription.indexOf("packs of") > -1 || strength.getSortKey2() > 0L;
    }

    /**
     * Reads a leading number only for items that are not pack-based: 28 tablet gives 28.0. A
     * pack-based item, empty text, or a first word that is not a number gives 0.
     */
    public float getQuantityFromText() {
        float quantity = 0.0F;
        String packDescription = this.getPackDescription();
        if (!this.isPackBased()) {
            DataList elements = StringUtils.tokenize(packDescription, " ");
            packDescription = (String) elements.getFirst();
            if (!StringUtils.isEmpty(packDescription)) {
                try {
                    quantity = Float.valueOf(packDescription);
                } catch (NumberFormatException e) {
                    ;
                }
            }
        }

        return quantity;
    }

    public boolean hasNoParsedDetails() {
        return this.getRawDetails().startsWith("-1;-1;-1;");
    }

    /**
     * Combines the first and second parsed fields through DrugCodes.combineCode. Both are -1 when
     * the details string has the no-details prefix.
     */
    public long getTotalQuantity() {
        long code = this.getParsedFirstField();
        long quantityAndDrugUnit = this.getParsedSecondField();
        return combineQuantities(code, quantityAndDrugUnit);
    }

    public static long toDisplayUnits(long totalQuantity) {
        return DrugCodes.getSuffix(totalQuantity);
    }

    public static long toCanonicalUnits(long totalQuantity) {
        return DrugCodes.getCodePrefix(totalQuantity);
    }

    public static long combineQuantities(long code, long quantityAndDrugUnit) {
        return DrugCodes.combineCode(code, quantityAndDrugUnit);
    }

    /**
     * Appends a line break, then the escaped colour argument as leading text, a colon, the end
     * date and the escaped unit. The unit is left off on a compact device display.
     */
    public void appendDescription(StringBuilder requestDetails, String colour) {
        colour = HtmlText.escapeHtml(colour);
        String unit = HtmlText.escapeHtml(this.getUnit());
        String date = colour + ": " + this.getEndDate() + " " + unit;
        if (Session2.getDeviceStore().isCompactDisplay()) {
            date = colour + ": " + this.getEndDate();
        }

        StringUtils.appendLineBreak(requestDetails);
        StringUtils.appendText(requestDetails, date, true);
    }

    /**
     * Chooses one dosage form, all in GREEN: the dose marked as schedule dependent, the plain dose
     * for an infusion, only an error log for secondary care, or else the pack description followed
     * by the dosage instructions. Instructions get a dash separator only after a non-blank pack
     * description, so 28 tablet and one daily give 28 tablet - one daily.
     */
    public void appendDosageDetails(StringBuilder requestDetails) {
        String dosage = GREEN;
        if (this.isScheduleDependent()) {
            StringUtils.appendLineBreak(requestDetails);
            String scheduleDependent = TranslationCalls.translateWithArg("{0} dependent on schedule", this.getDoseText());
            scheduleDependent = HtmlText.escapeHtml(scheduleDependent);
            StringUtils.appendColouredText(requestDetails, scheduleDependent, false, dosage);
        } else if (this.isInfusionType()) {
            StringUtils.appendLineBreak(requestDetails);
            String doseText = this.getDoseText();
            doseText = HtmlText.escapeHtml(doseText);
            StringUtils.appendColouredText(requestDetails, doseText, false, dosage);
        } else if (this.isSecondaryCare()) {
            DiagnosticLog.logErrorMessage("Secondary care meds not supported!");
        } else {
            // Nothing is added, not even a line break, when both the pack description and the dose
            // text are empty.
            if (!StringUtils.isEmpty(this.getPackDescription()) || !StringUtils.isEmpty(this.getDoseText())) {
                StringUtils.appendLineBreak(requestDetails);
                String packDescription = this.getPackDescription();
                StringUtils.appendColouredText(requestDetails, HtmlText.escapeHtml(packDescription), false, dosage);
                String instructions = this.getDosageInstructions();
                if (!StringUtils.isEmpty(instructions)) {
                    instructions = HtmlText.escapeHtml(instructions);
                    if (!StringUtils.isBlank(packDescription)) {
                        instructions = " - " + instructions;
                    }

                    StringUtils.appendColouredText(requestDetails, instructions, false, dosage);
                }
            }
        }

        if (this.isSecondaryCare()) {
            DiagnosticLog.logErrorMessage("Secondary care meds not supported!");
        }

    }

    public void appendSecondaryCareCheck(StringBuilder requestDetails) {
        if (this.isSecondaryCare()) {
            DiagnosticLog.logErrorMessage("Secondary care meds not supported!");
        }

    }

    public boolean isInfusionType() {
        return this.getDrugTypeCode() == 28L;
    }

    public boolean isTabletType() {
        return this.getDrugTypeCode() == 15L;
    }

    public boolean isDrugTypeCode12() {
        return this.getDrugTypeCode() == 12L;
    }

    /**
     * DrugCodes decides which type codes count as secondary care.
     */
    public boolean isSecondaryCare() {
        return DrugCodes.isSecondaryCareType(this.getDrugTypeCode());
    }

    public boolean hasNoDetailsString() {
        return this.getRawDetails().startsWith("-1;-1;-1;");
    }

    /**
     * Computed once and cached, so later changes to the patient's coded entries or to the repeat
     * flag are not reflected. Repeat items are matched against each set's repeat ids, all other
     * items against its non-repeat ids.
     */
    public DataList getMatchingPatientSets() {
        if (this.cachedPatientSets == null) {
            String itemId = this.getUniqueId();
            Patient patient = this.getPatient();
            DataList allSets = patient.getReadCodes();
            this.cachedPatientSets = new DataList();
            int i = 0;

            for (int n = allSets.size(); i < n; ++i) {
                ClinicalEvent set = (ClinicalEvent) allSets.get(i);
                HashSet setItems = null;
                if (this.isRepeat()) {
                    setItems = set.getDrugTemplateLinks();
                } else {
                    setItems = set.getDrugLinks();
                }

                // Matched on the plain unique id, not on getUniqueKey with its T or M suffix.
                if (setItems.contains(itemId)) {
                    this.cachedPatientSets.add(set);
                }
            }
        }

        return this.cachedPatientSets;
    }

    public String getDisplayName() {
        return HtmlText.escapeHtml(this.getStatusText());
    }

    public static String getMissingDetailsText() {
        return "<< Missing drug details >>";
    }

    /**
     * Returns the first failing check as an alert, or null when the item passes. The order is:
     * dose text (1000), quantity above zero (1001), patient not deceased (1002), nurse access
     * error from the strength record (1004), then prescribability (1003). An item with no dose
     * fails on 1000 even if the patient is deceased.
     */
    public Alert validate(Patient patient) {
        String doseText;
        if (StringUtils.isEmpty(this.getDoseText())) {
            doseText = "You must enter a dose.";
            return Alert.create(1000, doseText);
        } else if (this.getQuantity() <= 0.0F) {
            doseText = "You must enter a quantity.";
            return Alert.create(1001, doseText);
        } else if (patient.getDateOfDeath().isValid()) {
            doseText = "You cannot record medication for a deceased patient.";
            return Alert.create(1002, doseText);
        } else if ((doseText = this.getStrengthValue().getNurseAccessError()) != null) {
            return Alert.create(1004, doseText);
        } else if (this.getStrengthValue().isNhs() || !this.isPrescribable()) {
            return null;
        } else {
            doseText = "The drug you have selected is not prescribable under the NHS.";
            return Alert.create(1003, doseText);
        }
    }

    public String getReasonCannotRequest() {
        return this.reasonCannotRequest;
    }

    /**
     * Pack description and instructions joined by the translated {0} - {1} pattern, without the
     * blank check that appendDosageDetails makes.
     */
    public String getQuantityAndDosageText() {
        String packDescription = this.getPackDescription();
        String instructions = this.getDosageInstructions();
        return TranslationCalls.translateWithContextAndArgs("{0} - {1}", "A drug quantity followed by a drug dosage", packDescription, instructions);
    }

    /**
     * Repeat items get a T suffix and all others an M, so the same id yields distinct keys for the
     * two kinds.
     */
    public String getUniqueKey() {
        String uniqueId = this.getUniqueId();
        return this.isRepeat() ? uniqueId + "T" : uniqueId + "M";
    }

    /**
     * A special last-issued date gives the Never text; any other date is shown in short day and
     * month form.
     */
    public String getLastIssuedText() {
        FuzzyDate last = this.getLastIssuedDate();
        if (last.isSpecialDate()) {
            return TranslationCalls.translate("Last Issued: Never");
        } else {
            String dateText = last.toDayMonthShort();
            return TranslationCalls.translateWithArg("Last Issued: {0}", dateText);
        }
    }

    @Override
    public String getShortSummaryTitleText(Patient patient) {
        return this.getDisplayName();
    }

    /**
     * The builder is borrowed from TempBuffers and handed back through finishBuilder, which
     * returns the text. The date range comes before the dosage details.
     */
    @Override
    public String getShortSummaryBodyText(Patient patient) {
        StringBuilder buffer = TempBuffers.borrowBuilder();
        this.appendDateRange(buffer);
        this.appendDosageDetails(buffer);
        return TempBuffers.finishBuilder(buffer);
    }

    /**
     * From is the start date unless that is special. To is the actual end date, or the scheduled
     * end date when the actual one is special, or open when both are. A start with only a
     * scheduled end reads From start to scheduled end, no end reads From start alone, and a
     * special start shows as unknown date.
     */
    private void appendDateRange(StringBuilder buffer) {
        StringUtils.appendLineBreak(buffer);
        FuzzyDate prescribed = this.getStartDate();
        FuzzyDate ended = this.getEndDate();
        FuzzyDate end = this.getScheduledEndDate();
        FuzzyDate fromDate = FuzzyDate.minValue();
        FuzzyDate toDate = FuzzyDate.maxValue();
        if (!prescribed.isSpecialDate()) {
            fromDate = prescribed;
        }

        if (!ended.isSpecialDate()) {
            toDate = ended;
        } else if (!end.isSpecialDate()) {
            toDate = end;
        }

        String fromDateString = TranslationCalls.translateWithContext("unknown date", "medication start date (rendered as From unknown date)");
        if (!fromDate.isSpecialDate()) {
            fromDateString = fromDate.toString();
        }

        if (toDate.isSpecialDate()) {
            fromDateString = TranslationCalls.translateWithContextAndArg("From {0}", "medication starts from", fromDateString);
            buffer.append(fromDateString);
        } else {
            fromDateString = TranslationCalls.translateWithContextAndArgs("From {0} to {1}", "medication starts from and ends at", fromDateString, toDate.toString());
            buffer.append(fromDateString);
        }

    }

    /**
     * Adds a scheduled end line when that date is neither null nor special, then an end reason
     * line when one is found for this item.
     */
    protected void appendEndDetails(StringBuilder buffer) {
        FuzzyDate end = this.getScheduledEndDate();
        String endText;
        if (!FuzzyDate.isNullOrSpecial(end)) {
            StringUtils.appendLineBreak(buffer);
            StringUtils.appendText(buffer, TranslationCalls.translateWithArg("Scheduled end date: {0}", end), false);
        }

        endText = this.getEndReason();
        if (endText != null) {
            endText = HtmlText.escapeHtml(endText);
            StringUtils.appendLineBreak(buffer);
            endText = TranslationCalls.translateWithArg("End reason: {0}", endText);
            StringUtils.appendText(buffer, endText, false);
        }

    }

    /**
     * Looks up the end reason recorded on the patient for this item; null when there is none.
     */
    public String getEndReason() {
        DrugEndReason endReason = DrugEndReason.findForMedication(this.getPatient(), this);
        return endReason != null ? endReason.getReasonText() : null;
    }

    /**
     * True when the item has ended and its end date differs from the scheduled end date.
     */
    public boolean isScheduleModified() {
        boolean missingScheduledEndDate = this.getEndDate().equals(this.getScheduledEndDate());
        return this.hasEnded() && !missingScheduledEndDate;
    }

    /**
     * Fails only when the schedule was not modified and the unit is empty; a modified schedule
     * saves even without a unit.
     */
    public boolean isValidForSave() {
        if (!this.isScheduleModified() && StringUtils.isEmpty(this.getUnit())) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isReasonCannotRequestBlank() {
        return StringUtils.isBlank(this.getReasonCannotRequest());
    }

    /** The item's end date, as getEndDate. */
    public FuzzyDate getLocationName() {
        return getEndDate();
    }

    /** True when the item can be requested: no reason stops it. */
    public boolean hasReasonText() {
        return isReasonCannotRequestBlank();
    }

    /** The drug type code as text, for grouping items by type. */
    public String getDrugTypeCodeText() {
        return Long.toString(getDrugTypeCode());
    }

    /**
     * Shared transformers and comparator for lists of medication items: ended state, strength
     * record, and status text as the name key.
     */
    public static final Transformer ACTIVE_VALUE = new DrugActiveValue();
    public static final Transformer STRENGTH_VALUE = new DrugStrengthValue();
    public static final FieldComparator NAME_KEY = new DrugNameKey();

    /** The patient sets (ClinicalEvent) that hold this item, shown as its notes; see getMatchingPatientSets. */
    public DataList getIssues() {
        return getMatchingPatientSets();
    }
}
