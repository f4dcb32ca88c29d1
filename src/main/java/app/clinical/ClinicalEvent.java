/*
 * Holds one coded patient entry: a code, an optional numeric reading with units, decimal places,
 * bounds and comparator, episode and summary-type values, bit flags, template details, and sets of
 * linked drug and drug-template ids. save writes the fields out as attributes of an XmlTag, with
 * child tags for the two id sets, and load reads them back, falling back to the same defaults. The
 * display methods build reading text, HTML titles and summary rows from the same fields. Allergy,
 * disorder and other groupings are worked out from the code's place in the code hierarchy and from
 * the flags. buildSummaryDetails resets extraWeightings and fills it with one weighting string per
 * row it adds, so getExtraSummaryWeightings is only meaningful after that call. The static
 * factories create an entry and add it to the patient's coded entry list.
 */
package app.clinical;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Many interface methods map onto existing fields rather than new state, for example getMinLength
 * returns episodicity, getMaxLength returns the comparator and getScale returns the stored value.
 */
public final class ClinicalEvent extends DocumentItem implements SummaryProvider, ColumnMetadata, Annotation, TimelineItem
{
    /**
     * A single grouper instance, created when the class loads and shared by all callers.
     */
    public static final ListGrouper factory = new CodeLabelFunction();

    /**
     * Returned by getTagName.
     */
    public static final String TAG_NAME = "CTV3";

    /**
     * Values kept in episodicity; getEpisodicityText turns 1, 2 and 3 into text, turns 0 into an
     * empty string and logs any other value.
     */
    public static final long EPISODE_NONE = 0;
    public static final long EPISODE_NEW = 1;
    public static final long EPISODE_ONGOING = 2;
    public static final long EPISODE_OTHER = 3;

    /**
     * Comparator codes start at 3 and are the keys in getComparatorOptions; the comparator field
     * and its checks use the literal -1, which equals NOT_SET, to mean unset.
     */
    public static final long NOT_SET = -1;
    public static final long COMPARATOR_APPROX = 3;
    public static final long COMPARATOR_EQUAL = 4;
    public static final long COMPARATOR_GREATER_EQUAL = 5;
    public static final long COMPARATOR_GREATER = 6;
    public static final long COMPARATOR_LESS = 7;
    public static final long COMPARATOR_LESS_EQUAL = 8;

    /**
     * Labels used only by getEpisodeOptions; getEpisodicityText translates its own literals, so
     * editing these does not change the summary row text.
     */
    public static final String EPISODE_UNKNOWN_TEXT = "Unknown Episode";
    public static final String EPISODE_NEW_TEXT = "New Episode";
    public static final String EPISODE_ONGOING_TEXT = "Ongoing Episode";

    /**
     * Bases and offsets combine into the index fields below: the episode indexes come out as 0, 1
     * and 2, and the severity indexes as 10, 11 and 12. These fields are static but not final, and
     * a static initializer may not read a later field by its simple name, so the index fields must
     * stay declared after these.
     */
    private static long EPISODE_BASE = 0;
    private static long SEVERITY_BASE = 10;
    private static long EPISODE_UNKNOWN_OFFSET = 0;
    private static long EPISODE_NEW_OFFSET = 1;
    private static long EPISODE_ONGOING_OFFSET = 2;

    // Represents no severity; also the default value.
    public static long NO_SEVERITY = -1;

    /**
     * Worked values: EPISODE_NEW_INDEX = 0 + 1 = 1, and SEVERITY_MAJOR_INDEX = SEVERITY_BASE +
     * EPISODE_ONGOING_OFFSET = 10 + 2 = 12.
     */
    public static long EPISODE_UNKNOWN_INDEX = EPISODE_BASE + EPISODE_UNKNOWN_OFFSET;
    public static long EPISODE_NEW_INDEX = EPISODE_BASE + EPISODE_NEW_OFFSET;
    public static long EPISODE_ONGOING_INDEX = EPISODE_BASE + EPISODE_ONGOING_OFFSET;

    public static long SEVERITY_UNKNOWN_INDEX = SEVERITY_BASE + EPISODE_UNKNOWN_OFFSET;
    public static long SEVERITY_CHRONIC_INDEX = SEVERITY_BASE + EPISODE_NEW_OFFSET;
    public static long SEVERITY_MAJOR_INDEX = SEVERITY_BASE + EPISODE_ONGOING_OFFSET;

    // Bits held in flags
    private static final long FLAG_ONE = 1;
    /**
     * Each flag is a distinct bit in the flags mask. Flags two and four make an entry an allergy
     * outside zone N, and flag eight is needed for isActiveSummary.
     */
    private static final long FLAG_TWO = 2;
    private static final long FLAG_FOUR = 4;
    private static final long FLAG_EIGHT = 8;

    /**
     * isAllergyRoot matches this by exact string equality, including the trailing dot.
     */
    public static final String ALLERGY_ROOT_CODE = "1151.";

    /**
     * Starts empty; load passes the stored code through TextSanitizer before keeping it.
     */
    private String readCode = "";
    /**
     * Float.MIN_VALUE is the sentinel for "no reading". It is the smallest positive float, not the
     * most negative one, so 0 and negative values count as real readings. getCategory,
     * formatValueText, isPinned and buildTitleHtmlWithCode all test for it.
     */
    private float value = Float.MIN_VALUE;

    // The value units - may be blank for anything that is not a numeric value
    private String units = "";

    // Maximum number of decimal places to display, or null for none
    private Long decimalPlaces = null;

    // a bitmask of flags. See above FLAG_XXX settings
    private long flags = 0;

    /**
     * NO_SEVERITY (-1) means no severity; hasSeverity tests for it, save passes it as the
     * attribute default and load falls back to it when the attribute is missing.
     */
    private long severity = NO_SEVERITY;

    /**
     * Empty when there is no parent; getDefaultValue returns null whenever UniqueEntity reports
     * this id as unset.
     */
    private String parentDiagnosisUid = ""; // link to parent if this is a child diagnosis

    /**
     * Null on a bare instance; create sets it to FuzzyDate.maxValue(), which save passes as its
     * default value.
     */
    private FuzzyDate problemEnd = null;

    /**
     * isActiveSummary passes this to FuzzyDate.isEnded. create starts it at FuzzyDate.maxValue().
     */
    private FuzzyDate summaryEnd = null;

    /**
     * 0 means none; getSummaryTypeText maps 1 to chronic, 2 to major and 3 to minor, and logs any
     * other value.
     */
    private long summaryType = 0;

    /**
     * Null means no bound on that side. formatValueText prints both as "[low - high]", a lower
     * bound alone as "[>low]" and an upper bound alone as "[<high]".
     */
    private Float lowerBound = null;
    private Float upperBound = null;

    // Restricted to: (NA) COMPARATOR_APPROX, COMPARATOR_EQUAL, COMPARATOR_GREATER, COMPARATOR_GREATER_EQUAL
    // COMPARATOR_LESS, COMPARATOR_LESS_EQUAL
    private long comparator = -1;

    /**
     * One of the EPISODE_* values; defaults to EPISODE_NONE, which gives no episode text.
     */
    private long episodicity = EPISODE_NONE;

    /**
     * getTemplateEntry pairs this id with templateSequenceNumber, but only when the id is
     * non-blank.
     */
    private String templateVersionUniqueId = "";
    private long templateSequenceNumber = -1;

    /**
     * Both sets stay null until create or load fills them. save iterates both, so they must be set
     * before save is called.
     */
    private HashSet drugTemplateLinks = null; // of drug template unique ids
    private HashSet drugLinks = null; // of drug unique ids
    private String refUrl = "";

    // DataList of String Weightings that are appended onto the existing list
    private DataList extraWeightings = null;

    /**
     * Gives a new entry empty link sets and open-ended end dates, so save can iterate the sets and
     * both end dates match the defaults that save passes.
     */
    public static ClinicalEvent create()
    {
        ClinicalEvent entry = new ClinicalEvent();
        entry.initNew();
        entry.setDrugTemplateLinks(new HashSet());
        entry.setDrugLinks(new HashSet());
        entry.setProblemEnd(FuzzyDate.maxValue());
        entry.setSummaryEnd(FuzzyDate.maxValue());

        return entry;
    }

    /**
     * Writes each scalar as an attribute, passing the same default that load falls back to. It
     * then adds one child tag per drug template id and one per drug id; HashSet iteration order is
     * not fixed, so the order of the child tags can vary between saves.
     */
    @Override
    public void save(XmlTag tag, boolean isSnomedFeatureOn)
    {
        tag.setAttributeValue(CODE_KEY, readCode);
        tag.setFloatAttributeIfChanged(VALUE_KEY, value, Float.MIN_VALUE);
        tag.setAttributeValue(UNITS_KEY, units);
        tag.setLongAttributeIfNotNull(DP_KEY, decimalPlaces);
        tag.setLongAttributeWithDefault(BOOLS_KEY, flags, 0);
        tag.setNullableLongAttribute(SEVERITY_KEY, severity, NO_SEVERITY);
        tag.setDateTimeIfChanged(PROBLEM_END_KEY, problemEnd, FuzzyDate.maxValue());
        tag.setDateTimeIfChanged(SUMMARY_END_KEY, summaryEnd, FuzzyDate.maxValue());
        tag.setNullableLongAttribute(SUMMARY_TYPE_KEY, summaryType, 0L);
        tag.setFloatAttributeIfNotNull(LOWER_BOUND_KEY, lowerBound);
        tag.setFloatAttributeIfNotNull(UPPER_BOUND_KEY, upperBound);
        tag.setNullableLongAttribute(COMPARATOR_KEY, comparator, -1L);
        tag.setNullableLongAttribute(EPISODICITY_KEY, episodicity, EPISODE_NONE);
        tag.setLongAttributeWithDefault("TemplateSequenceNumber", templateSequenceNumber, -1);
        tag.setAttributeIfNotBlank("TemplateVersionUniqueId", templateVersionUniqueId);
        tag.setAttributeIfNotBlank("RefUrl", refUrl);
        tag.setAttributeIfNotBlank("ParentDiagnosisUid", parentDiagnosisUid);

        // Each id becomes its own child tag holding the id as a single attribute; an empty set
        // adds no children.
        Iterator itr = drugTemplateLinks.iterator();
        while(itr.hasNext())
        {
            XmlTag drugTemplateLinkTag = new XmlTag(DRUG_TEMPLATE_LINK_KEY);
            String id = (String) itr.next();
            drugTemplateLinkTag.setAttributeValue(DRUG_TEMPLATE_ID_KEY, id);
            tag.addChild(drugTemplateLinkTag);
        }

        itr = drugLinks.iterator();
        while(itr.hasNext())
        {
            XmlTag drugLinkTag = new XmlTag(DRUG_LINK_KEY);
            String id = (String) itr.next();
            drugLinkTag.setAttributeValue(DRUG_ID_KEY, id);
            tag.addChild(drugLinkTag);
        }
    }

    /**
     * Mirrors save. Missing attributes take the same defaults that save passes (for example -1 for
     * the comparator and EPISODE_NONE for episodicity), and the code and template version id are
     * sanitized as they are read.
     */
    @Override
    public void load(XmlTag element)
    {
        readCode = element.getAttribute(CODE_KEY);
        readCode = TextSanitizer.sanitize(readCode);
        value = element.getFloatAttribute(VALUE_KEY);
        units = element.getAttributeOrEmpty(UNITS_KEY);
        decimalPlaces = element.getLongAttributeOrNull(DP_KEY);
        flags = element.getLongAttributeOr(BOOLS_KEY, 0L);
        severity = element.getLongAttributeOr(SEVERITY_KEY, NO_SEVERITY);

        problemEnd = element.getDateTimeValueOrDefault(PROBLEM_END_KEY);
        summaryEnd = element.getDateTimeValueOrDefault(SUMMARY_END_KEY);

        summaryType = element.getLongAttributeOr(SUMMARY_TYPE_KEY, 0L);

        lowerBound = element.getFloatAttributeOrNull(LOWER_BOUND_KEY);
        upperBound = element.getFloatAttributeOrNull(UPPER_BOUND_KEY);

        comparator = element.getLongAttributeOr(COMPARATOR_KEY, -1L);

        episodicity = element.getLongAttributeOr(EPISODICITY_KEY, EPISODE_NONE);
        templateSequenceNumber = element.getLongAttributeOr("TemplateSequenceNumber", -1L);
        templateVersionUniqueId = element.getAttributeOrEmpty("TemplateVersionUniqueId");
        templateVersionUniqueId = TextSanitizer.sanitize(templateVersionUniqueId);
        refUrl = element.getAttributeOr("RefUrl", "");
        parentDiagnosisUid = element.getAttributeOr("ParentDiagnosisUid", "");

        // Fresh sets replace any earlier ones, so links from a previous load or edit do not carry
        // over. If the same id appears twice, the set keeps it only once.
        this.drugTemplateLinks = new HashSet();
        DataList templateLinks = element.getChildrenByName(DRUG_TEMPLATE_LINK_KEY);
        int count = templateLinks.size();
        for(int i = 0; i < count; i++)
        {
            XmlTag tag = (XmlTag) templateLinks.get(i);
            String uid = tag.getAttribute(DRUG_TEMPLATE_ID_KEY);
            drugTemplateLinks.add(uid);
        }

        this.drugLinks = new HashSet();
        DataList drugLinks = element.getChildrenByName(DRUG_LINK_KEY);
        count = drugLinks.size();
        for(int i = 0; i < count; i++)
        {
            XmlTag tag = (XmlTag) drugLinks.get(i);
            String uid = tag.getAttribute(DRUG_ID_KEY);
            this.drugLinks.add(uid);
        }
    }

    /**
     * In offline mode, offers "Add again" for pinned or disorder/symptom entries; hasMatchingValue
     * reacts to the same literal text, so the two strings must stay identical.
     */
    @Override
    public void onLoaded(MessagePoster poster)
    {
        if(Session2.isOfflineMode() && (isPinned() || isDisorderSymptom()))
        {
            poster.postText("Add again");
        }
    }

    /**
     * Handles the "Add again" text posted by onLoaded. A pinned entry opens the reading form;
     * otherwise a disorder/symptom opens the condition screen. isPinned is checked first, so a
     * pinned disorder goes to the reading form. The text counts as handled even when neither case
     * applies, and every other text goes to the superclass.
     */
    @Override
    public boolean hasMatchingValue(String textMessage, Object source)
    {
        if(textMessage.equals("Add again"))
        {
            if(isPinned())
            {
                AddReadingForm.openForCode(getReadCodeObject());
            }
            else if(isDisorderSymptom())
            {
                ConditionScreen.openWithCode(getReadCodeObject());
            }
            else
            {
                Log.debug("Unhandled type of diagnosis for Add Again - doesn't match the buildPopupMenu");
            }

            return true;
        }
        return super.hasMatchingValue(textMessage, source);
    }

    /**
     * @return true if this is a DISORDER/SYMPTOM ClinicalEvent (and not an allergy), false otherwise
     */
    public boolean isDisorderSymptom()
    {
        // An allergy is excluded even if its code sits under the disorder/symptom parent group.
        return !isAllergy() && isUnderCodeGroup("DISORDER_SYMPTOM_PARENT_CODE");
    }

    public boolean isProcedureRoot()
    {
        return isUnderCodeGroup("PROCEDURE_ROOT");
    }

    /**
     * Each flag test ANDs the mask with one bit; any non-zero result means the flag is set.
     */
    public boolean hasFlagOne()
    {
        return (this.flags & FLAG_ONE) > 0;
    }

    public boolean hasFlagTwo()
    {
        return (this.flags & FLAG_TWO) > 0;
    }

    public boolean hasFlagFour()
    {
        return (this.flags & FLAG_FOUR) > 0;
    }

    public boolean hasFlagEight()
    {
        return (this.flags & FLAG_EIGHT) > 0;
    }

    /**
     * Adds or subtracts the bit only when its state actually changes. With flags = 8,
     * setFlagEight(true) leaves it at 8; adding blindly would give 16 and corrupt the next bit.
     */
    public void setFlagEight(boolean flagEight)
    {
        boolean hasFlagEight = (this.flags & FLAG_EIGHT) > 0;
        if(flagEight && !hasFlagEight)
        {
            flags = flags + FLAG_EIGHT;
        }
        else if(!flagEight && hasFlagEight)
        {
            flags = flags - FLAG_EIGHT;
        }
    }

    /**
     * Same guarded add and subtract as setFlagEight: with flags = 3, setFlagOne(false) gives 2,
     * and calling it again leaves 2.
     */
    public void setFlagOne(boolean flagOne)
    {
        boolean hasFlagOne = (this.flags & FLAG_ONE) > 0;
        if(flagOne && !hasFlagOne)
        {
            flags = flags + FLAG_ONE;
        }
        else if(!flagOne && hasFlagOne)
        {
            flags = flags - FLAG_ONE;
        }
    }

    public String getReadCode()
    {
        return readCode;
    }

    /**
     * An invalid code falls back to its own description. A valid code prefers the patient's
     * friendly name for it and uses the description when that name is null.
     */
    public String getDisplayCode()
    {
        ReadCode readCode = ReadCode.getByCode(this.readCode);
        if(readCode.isValid() == false)
        {
            return readCode.getDescription();
        }
        else
        {
            String friendlyName = getPatient().getFriendlyName(readCode);

            return friendlyName != null ? friendlyName : readCode.getDescription();
        }
    }

    @Override
    public String getValueText()
    {
        return formatValueText(value, lowerBound, upperBound, units, decimalPlaces, comparator);
    }

    /**
     * Builds up to three parts. First comes the comparator prefix, the number and the units,
     * trimmed so blank units leave no trailing space. In zone S a trend arrow follows, and then a
     * bracketed range. Example: value 5.5, one decimal place, units "mmol/L", comparator 6, bounds
     * 3 and 7, outside zone S gives "> 5.5 mmol/L [3 - 7]". With no reading but with bounds, the
     * result is just " [3 - 7]" with a leading space.
     */
    public static String formatValueText(float value, Float lowerBound, Float upperBound, String units, Long decimalPlaces, long comparator)
    {
        String reading = "";

        if(value != Float.MIN_VALUE)
        {
            reading = appendComparator(comparator, reading);
            reading += formatNumber(decimalPlaces, value) + " " + units;
            reading = reading.trim();
        }

        if(RegionChecks.isZoneS())
        {
            String trend = getTrendArrow(comparator, value, lowerBound, upperBound);
            if(trend.isEmpty() == false)
            {
                reading += " " + trend;
            }
        }

        boolean hasLowerBound = lowerBound != null;
        boolean hasUpperBound = upperBound != null;

        // The range text is always assembled but is appended only when at least one bound exists,
        // so an entry with no bounds gets no "[]".
        String range = "[";
        if(hasLowerBound)
        {
            if(hasUpperBound == false)
            {
                range += ">";
            }

            range += formatNumber(decimalPlaces, lowerBound);
        }

        if(hasUpperBound)
        {
            if(hasLowerBound)
            {
                range += " - ";
            }
            else
            {
                range += "<";
            }
            range += formatNumber(decimalPlaces, upperBound);
        }
        range += "]";

        if(hasLowerBound || hasUpperBound)
        {
            reading += " " + range;
        }

        return reading;
    }

    /**
     * Joins the bold title and the italic note line.
     */
    public static String buildTitleHtml(ClinicalEvent entry, DataList readCodes)
    {
        String title = buildTitleHtmlWithCode(entry, readCodes);
        title += buildNoteHtml(entry);

        return title;
    }

    /**
     * Escapes the note, then puts it on its own line in italics; an empty or null note adds
     * nothing.
     */
    public static String buildNoteHtml(ClinicalEvent entry)
    {
        String text = entry.getNoteText();
        if(StringUtils.isEmpty(text) == false)
        {
            String notes = HtmlText.escapeHtml(text);
            return "<BR><I>" + notes + "</I>";
        }
        return "";
    }

    /**
     * An entry with a reading shows only its bold value text. Otherwise the label comes from the
     * readCodes choice list, falling back to getDisplayCode when that label is blank. The code is
     * added in parentheses except in offline mode or when Session2.isRoleSubCodeThree is true.
     * Both the label and the code are HTML-escaped.
     */
    public static String buildTitleHtmlWithCode(ClinicalEvent entry, DataList readCodes)
    {
        if(entry.getScore() != Float.MIN_VALUE)
        {
            String quickDescription = HtmlText.escapeHtml(entry.getValueText());

            return "<B>" + quickDescription + "</B>";
        }

        String readCode = entry.getReadCode();

        String typeNameTmp = ChoiceEntry.lookupValue(readCode, readCodes);

        if(StringUtils.isBlank(typeNameTmp))
        {
            typeNameTmp = entry.getDisplayCode();
        }
        final String typeName = HtmlText.escapeHtml(typeNameTmp);
        final String code = HtmlText.escapeHtml(readCode);

        if(Session2.isOfflineMode() || Session2.isRoleSubCodeThree())
        {
            return "<B>" + typeName + "</B>";
        }
        else
        {
            return "<B>" + typeName + " (" + code + ")" + "</B>";
        }
    }

    /**
     *
     * @param decimalPlaces null defaults to 0
     * @param number cannot be null
     * @return formats the number with the specified number of decimal places
     */
    public static String formatNumber(Long decimalPlaces, Float number)
    {
        // The pattern groups thousands and shows at least one integer digit; each decimal place
        // adds an optional '#' digit. With 2 places the pattern is "#,###,##0.##", so 1234.5
        // prints "1,234.5" and 3.10 prints "3.1", because '#' drops trailing zeros. Zero or
        // negative place counts give a whole number, rounded by DecimalFormat's default half-even
        // mode.
        if(decimalPlaces == null)
        {
            decimalPlaces = 0L; // default
        }

        StringBuilder b = new StringBuilder();

        b.append("#,###,##0");
        if(decimalPlaces > 0)
        {
            b.append(".");
            for(int i = 0; i < decimalPlaces; i++)
            {
                b.append('#');
            }
        }

        DecimalFormat formatter = new DecimalFormat(b.toString());
        
        return formatter.format(number);

    }
    /**
     * Only the formatted number, without comparator, units or range; empty when there is no
     * reading.
     */
    @Override
    public String getCategory()
    {
        String value = "";

        if(this.value != Float.MIN_VALUE)
        {
            value = formatNumber(decimalPlaces, this.value);
        }
        return value;
    }

    /**
     * An unset comparator (-1) and COMPARATOR_EQUAL both add no prefix, so a plain reading shows
     * no "=". Any other value is looked up in getComparatorOptions, and if the lookup comes back
     * empty, nothing is added.
     */
    private static String appendComparator(long comparator, String reading)
    {
        if(comparator != -1 && comparator != COMPARATOR_EQUAL)
        {
            DataList comparatorOptions = getComparatorOptions();
            String comparatorStr = ChoiceEntry.lookupValue(Long.valueOf(comparator), comparatorOptions);
            if(StringUtils.isEmpty(comparatorStr) == false)
            {
                reading += comparatorStr + " ";
            }
        }
        return reading;
    }

    /**
     * Translates the label for episodes 1 to 3. EPISODE_NONE gives an empty string, and any other
     * value is logged and also gives an empty string.
     */
    public String getEpisodicityText()
    {
        String text = "";
        if(episodicity != EPISODE_NONE)
        {
            if(episodicity == EPISODE_NEW)
            {
                text = TranslationCalls.translate("New episode");
            }
            else if(episodicity == EPISODE_ONGOING)
            {
                text = TranslationCalls.translate("Ongoing Episode");
            }
            else if(episodicity == EPISODE_OTHER)
            {
                text = TranslationCalls.translate("Other Episode");
            }
            else
            {
                DiagnosticLog.logErrorMessage("Unexpected episodicity " + episodicity);
            }
        }
        return text;
    }

    /**
     * Summary type 0 gives an empty string; any value other than 1, 2 or 3 is logged and also
     * gives an empty string.
     */
    public String getSummaryTypeText()
    {
        String text = "";
        if(summaryType != 0)
        {
            if(summaryType == 3)
            {
                text = TranslationCalls.translate("Minor severity");
            }
            else if(summaryType == 2)
            {
                text = TranslationCalls.translate("Major severity");
            }
            else if(summaryType == 1)
            {
                text = TranslationCalls.translate("Chronic");
            }
            else
            {
                DiagnosticLog.logErrorMessage("Unexpected summaryType " + summaryType);
            }
        }
        return text;
    }

    /**
     * Is this the entry for allergies
     */
    public boolean isAllergyRoot()
    {
        // Exact match against ALLERGY_ROOT_CODE; descendants of that code do not count here.
        return readCode.equals(ALLERGY_ROOT_CODE);
    }

    @Override
    public boolean isPinned()
    {
        // Pinned means the entry has a real reading and a CodedItem exists for its code; without a
        // reading the lookup is skipped.
        if(this.value == Float.MIN_VALUE)
        {
            return false;
        }

        return getValidator() != null;
    }

    @Override
    public CodedItem getValidator()
    {
        return CodedItem.findByCode(readCode);
    }


    /**
     * Zone N relies only on the ALLERGY code group. Elsewhere, flag two, flag four or the root
     * code is enough; failing those, the read code's checked or unchecked allergy status decides.
     * An unknown code is logged and counts as not an allergy.
     */
    public boolean isAllergy()
    {
        if(RegionChecks.isZoneN())
        {
            return this.isUnderAllergyRoot();
        }
        else
        {
            boolean isAllergy = hasFlagTwo() || hasFlagFour() || isAllergyRoot();
            if(isAllergy == false)
            {
                ReadCode readCode = ReadCode.getByCode(this.readCode);
                if(readCode == null)
                {
                    DiagnosticLog.logErrorMessage("null readCode " + this.readCode);
                    return false;
                }

                boolean isCheckedAllergy = readCode.isCheckedAllergy();
                boolean isUncheckedAllergy = readCode.isUncheckedAllergy();

                isAllergy = isCheckedAllergy || isUncheckedAllergy; // capture Checked and Unchecked allergies

            }

            return isAllergy;
        }
    }

    /**
     *
     * @return true if this code falls under the ALLERGY code group
     */
    private boolean isUnderAllergyRoot()
    {
        return isUnderCodeGroup("ALLERGY");
    }

    /**
     * Looks up the parent codes configured under the key and returns true at the first one that is
     * an ancestor of this entry's code. An empty lookup is logged at debug level.
     */
    private boolean isUnderCodeGroup(String readCodeParentKey)
    {
        DataList parents = CodeMapping.getCodingValues(readCodeParentKey);
        if(DataList.isNullOrEmpty(parents))
        {
            Log.debug("Failed to find code parent for id " + readCodeParentKey);
        }

        ReadCode type = getReadCodeObject();
        for(int i = 0; i < parents.size(); i++)
        {
            ReadCode parentCode = (ReadCode) parents.get(i);
            if(parentCode.isAncestorOf(type))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public ReadCode getReadCodeObject()
    {
        return ReadCode.getByCode(readCode);
    }

    /** The summary row is the one buildSummaryRow builds. */
    @Override
    public DataList getSummaryLines(Patient patient)
    {
        return buildSummaryRow(patient);
    }

    /** The extra summary rows are the ones buildSummaryDetails builds. */
    @Override
    public DataList getDetailLines(Patient patient)
    {
        return buildSummaryDetails(patient);
    }

    /**
     * Always has the display-name cell, and adds a value cell only when the value text is
     * non-blank, so a row holds one or two cells.
     */
    public DataList buildSummaryRow(Patient patient)
    {
        DataList row = new DataList();

        row.add(HtmlText.formatForDisplay(getDisplayCode(), true));
        String value = getValueText();
        if(StringUtils.isBlank(value) == false)
        {
            row.add(HtmlText.formatForDisplay(value, true));
        }

        return row;
    }

    /**
     * One weighting for each of the two summary-row cells, separated by ';', matching the per-cell
     * strings that buildSummaryDetails records.
     */
    @Override
    public String getShortSummaryWeightings()
    {
        return "%3;%1";
    }

    /**
     * Starts a new weighting list on every call, then adds rows in a fixed order: episode and
     * severity, linked diagnoses, note, then scored-assessment answers. Each row adds one
     * weighting string, one entry per cell, so the two lists stay index-aligned for
     * getExtraSummaryWeightings.
     */
    public DataList buildSummaryDetails(Patient patient)
    {
        extraWeightings = new DataList();
        DataList additionalSummary = new DataList();

        addEpisodeRows(additionalSummary);

        addExtraRows(additionalSummary);

        String text = getNoteText();
        if(StringUtils.isEmpty(text) == false)
        {
            DataList noteRow = new DataList();
            noteRow.add(text);
            additionalSummary.add(noteRow);
            extraWeightings.add("%1");
        }

        addScoreRows(additionalSummary);

        return additionalSummary;
    }

    /**
     * Null until buildSummaryDetails has run at least once; after that it holds the list from the
     * latest call.
     */
    @Override
    public DataList getExtraSummaryWeightings()
    {
        return extraWeightings;
    }

    /**
     * Each linked diagnosis appends its own rows and weightings, so the same weighting list is
     * passed on to keep the two lists aligned.
     */
    private void addExtraRows(DataList additionalSummary)
    {
        Patient patient = this.getPatient();
        DataList linked = this.getLinkedEntries();
        final int size = linked.size();
        for(int i = 0; i < size; i++)
        {
            QualifiedDiagnosis episode = (QualifiedDiagnosis) linked.get(i);
            episode.addSummary(patient, additionalSummary, extraWeightings);
        }
    }

    /**
     * Adds nothing when both texts are blank; otherwise the row always has two cells, even if one
     * of them is empty, to match its "%1;%3" weighting.
     */
    private void addEpisodeRows(DataList additionalSummary)
    {
        String episodeText = getEpisodicityText();
        String severityText = getSummaryTypeText();

        if(StringUtils.isBlank(episodeText) && StringUtils.isBlank(severityText))
        {
            return;
        }

        DataList row = new DataList();
        row.add(episodeText);
        row.add(severityText);
        additionalSummary.add(row);
        extraWeightings.add("%1;%3");
    }

    /**
     * The getters and setters pass the set itself, not a copy, so callers that change the returned
     * set change this entry's links.
     */
    public HashSet getDrugTemplateLinks()
    {
        return drugTemplateLinks;
    }

    public void setDrugTemplateLinks(HashSet templateLinks)
    {
        this.drugTemplateLinks = templateLinks;
    }

    public HashSet getDrugLinks()
    {
        return drugLinks;
    }

    public void setDrugLinks(HashSet drugLinks)
    {
        this.drugLinks = drugLinks;
    }

    @Override
    public String getTagName()
    {
        return TAG_NAME;
    }

    /**
     * Allergy is tested first, so an allergy keeps its icon even when offline and pinned.
     */
    @Override
    public short getIcon()
    {
        if(this.isAllergy())
        {
            return 3;
        }
        else if(Session2.isOfflineMode() && isPinned())
        {
            return 46;
        }
        else
        {
            return 2;
        }
    }

    @Override
    public String getTypeDescription()
    {
        if(this.isAllergy())
        {
            return "Allergy";
        }
        else
        {
            return "Coded Entry";
        }
    }

    public DataList getLinkedEntries()
    {
        return findLinkedEntries(getPatient());
    }

    // Go through diagnoses and compare the Diagnosis Ids to ClinicalEvent Ids
    public DataList findLinkedEntries(Patient patient)
    {
        DataList diagnoses = patient.getQualifiedDiagnoses();
        String clinicalEventUniqueId = getUniqueId();
        DataList linked = new DataList();
        int diagnosesSize = diagnoses.size();
        for(int i = 0; i < diagnosesSize; i++)
        {
            QualifiedDiagnosis episode = (QualifiedDiagnosis) diagnoses.get(i);
            String diagId = episode.getDiagId();
            if(diagId.equals(clinicalEventUniqueId))
            {
                linked.add(episode);
            }
        }

        return linked;
    }

    /**
     * Returns the raw value, so callers get Float.MIN_VALUE when there is no reading.
     */
    @Override
    public float getScore()
    {
        return value;
    }

    public void setValue(float value)
    {
        this.value = value;
    }

    @Override
    public String getUnits()
    {
        return units;
    }

    public void setUnits(String units)
    {
        this.units = units;
    }

    public long getFlags()
    {
        return flags;
    }

    public void setFlags(long flags)
    {
        this.flags = flags;
    }

    public long getSeverity()
    {
        return severity;
    }

    public void setSeverity(long severity)
    {
        this.severity = severity;
    }

    public FuzzyDate getProblemEnd()
    {
        return problemEnd;
    }

    public void setProblemEnd(FuzzyDate problemEnd)
    {
        this.problemEnd = problemEnd;
    }

    public FuzzyDate getSummaryEnd()
    {
        return summaryEnd;
    }

    public void setSummaryEnd(FuzzyDate summaryEnd)
    {
        this.summaryEnd = summaryEnd;
    }

    public long getSummaryType()
    {
        return summaryType;
    }

    public void setSummaryType(long summaryType)
    {
        this.summaryType = summaryType;
    }

    public Float getLowerBound()
    {
        return lowerBound;
    }

    public void setLowerBound(float lowerBound)
    {
        this.lowerBound = lowerBound;
    }

    @Override
    public String getRefUrl()
    {
        return refUrl;
    }

    public void setRefUrl(String refUrl)
    {
        this.refUrl = refUrl;
    }

    public Float getUpperBound()
    {
        return upperBound;
    }

    public void setUpperBound(Float upperBound)
    {
        this.upperBound = upperBound;
    }

    public long getComparator()
    {
        return comparator;
    }

    public long getComparatorOrDefault()
    {
        if(this.comparator == -1)
        {
            return COMPARATOR_EQUAL;
        }
        else
        {
            return this.comparator;
        }
    }

    public void setComparator(long comparator)
    {
        this.comparator = comparator;
    }

    public long getEpisodicity()
    {
        return episodicity;
    }

    public void setEpisodicity(long episodicity)
    {
        this.episodicity = episodicity;
    }

    public void setReadCode(String readCode)
    {
        this.readCode = readCode;
    }

    public long getTemplateSequenceNumber()
    {
        return templateSequenceNumber;
    }

    public void setTemplateSequenceNumber(long templateSequenceNumber)
    {
        this.templateSequenceNumber = templateSequenceNumber;
    }

    public String getTemplateVersionUniqueId()
    {
        return templateVersionUniqueId;
    }

    public void setTemplateVersionUniqueId(String templateVersionUniqueId)
    {
        this.templateVersionUniqueId = templateVersionUniqueId;
    }

    public String getParentDiagnosisUid()
    {
        return parentDiagnosisUid;
    }

    public void setParentDiagnosisUid(String parentDiagnosisUid)
    {
        this.parentDiagnosisUid = parentDiagnosisUid;
    }

    /**
     * The third argument is stored as decimalPlaces, which formatNumber then uses as the number of
     * places.
     */
    public void setValueWithUnits(float value, String units, Long sortOrder)
    {
        setValue(value);
        setUnits(units);
        this.decimalPlaces = sortOrder;
    }

    /**
     * Does nothing (it only logs) when the code has no CodedItem. Setting the sentinel clears the
     * units and decimal places; any other value takes its units from the item's display name and
     * its decimal places from the item's sort order.
     */
    public void setNumericValue(float value)
    {
        CodedItem item = CodedItem.findByCode(getReadCode());
        if(item == null)
        {
            Log.debug("Attempting to set value [" + value + "] for non-numeric code [" + getReadCode() + "]");
            return;
        }

        if(value == Float.MIN_VALUE)
        {
            setValueWithUnits(value, "", null);
        }
        else
        {
            setValueWithUnits(value, item.getDisplayName(), Long.valueOf(item.getSortOrder()));
        }
    }

    /**
     * Uses the patient's unique event as the event.
     */
    public static ClinicalEvent create(String readCode, String notes, Patient patient)
    {
        return createWithEvent(readCode, notes, patient, patient.getUniqueEvent());
    }

    /**
     * The event and code are set before the entry is added to the patient's list, and the note is
     * created after that, linked to both the entry and the same event. An empty or null note
     * creates no note.
     */
    public static ClinicalEvent createWithEvent(String readCode, String notes, Patient patient, Event event)
    {
        ClinicalEvent diagnosis = ClinicalEvent.create();
        diagnosis.setEvent(event);
        diagnosis.setReadCode(readCode);
        // The entry joins the patient's coded entries before any note is attached to it.
        patient.getReadCodes().add(diagnosis);

        if(StringUtils.isEmpty(notes) == false)
        {
            PxNote.createWithText(notes, diagnosis, event);
        }

        return diagnosis;
    }

    /**
     * The entry is created and added to the patient even when no CodedItem exists; in that case
     * the value is never set and stays the Float.MIN_VALUE sentinel.
     */
    public static ClinicalEvent createWithValue(String readCode, String notes, Patient patient, float value)
    {
        ClinicalEvent diagnosis = create(readCode, notes, patient);

        CodedItem validator = CodedItem.findByCode(readCode);
        if(validator != null)
        {
            diagnosis.setValueWithUnits(value, validator.getDisplayName(), Long.valueOf(validator.getSortOrder()));
        }

        return diagnosis;
    }

    /**
     * Both this status and getDocument depend only on isAllergy: 1 and this entry for allergies,
     * -1 and null otherwise.
     */
    @Override
    public short getStatus()
    {
        if(this.isAllergy())
        {
            return 1;
        }
        return -1;
    }

    @Override
    public ClinicalEvent getDocument()
    {
        return this.isAllergy()?this:null;
    }

    @Override
    public DrugSensitivity getRecord()
    {
        return null;
    }

    @Override
    public boolean isGeneralFilterOne()
    {
        return true;
    }

    /**
     * True when the code descends from the fixed code given here.
     */
    public boolean isSpecialGroup()
    {
        return ReadCode.isDescendantCode(readCode, "Ua0HX");
    }

    /**
     * Tests descent from any code in ReadCode's primary list; isInGroupTwo does the same with the
     * secondary list.
     */
    public boolean isInGroupOne()
    {
        DataList primaryCodes = ReadCode.getPrimaryCodes();
        return ReadCode.isDescendantOfAny(readCode, primaryCodes);

    }

    public boolean isInGroupTwo()
    {
        DataList secondaryCodes = ReadCode.getSecondaryCodes();
        return ReadCode.isDescendantOfAny(readCode, secondaryCodes);
    }

    /**
     * Built on first use and then shared by every caller.
     */
    private static DataList comparatorOptions = null;

    /**
     * The first option has a null key and an empty label. The others pair each comparator code
     * with its symbol, which appendComparator uses as the reading prefix.
     */
    public static DataList getComparatorOptions()
    {
        if(comparatorOptions == null)
        {
            DataList options = new DataList();
            options.add(new ChoiceEntry(null, ""));
            options.add(new ChoiceEntry(COMPARATOR_EQUAL, "="));
            options.add(new ChoiceEntry(COMPARATOR_APPROX, "\u2248"));
            options.add(new ChoiceEntry(COMPARATOR_GREATER, ">"));
            options.add(new ChoiceEntry(COMPARATOR_GREATER_EQUAL, "\u2265"));
            options.add(new ChoiceEntry(COMPARATOR_LESS, "<"));
            options.add(new ChoiceEntry(COMPARATOR_LESS_EQUAL, "\u2264"));

            comparatorOptions = options;
        }

        return comparatorOptions;
    }

    @Override
    public UniqueEntity newInstance()
    {
        return new ClinicalEvent();
    }

    /**
     * Attribute and child-tag names shared by save and load; renaming one means tags already
     * stored under the old name are no longer read.
     */
    private static final String CODE_KEY = "Code";
    private static final String VALUE_KEY = "Value";
    private static final String UNITS_KEY = "Units";

    private static final String DP_KEY = "DP";
    private static final String BOOLS_KEY = "Bools";
    private static final String SEVERITY_KEY = "Severity";
    private static final String PROBLEM_END_KEY = "ProblemEnd";
    private static final String SUMMARY_END_KEY = "SummaryEnd";
    private static final String SUMMARY_TYPE_KEY = "SummaryType";
    private static final String LOWER_BOUND_KEY = "LowerBound";
    private static final String UPPER_BOUND_KEY = "UpperBound";
    private static final String COMPARATOR_KEY = "Comparator";
    private static final String EPISODICITY_KEY = "Episodicity";
    private static final String DRUG_TEMPLATE_LINK_KEY = "DrugTemplateLink";
    private static final String DRUG_TEMPLATE_ID_KEY = "DrugTemplateId";
    private static final String DRUG_LINK_KEY = "DrugLink";
    private static final String DRUG_ID_KEY = "DrugId";

    /**
     * Collects this entry's scored-assessment answers, finds the template questions they refer to,
     * and adds one two-cell row per question, each with a "%1;%1" weighting. Without answers
     * nothing is added; answers whose template is not found add a single notice row instead.
     */
    public void addScoreRows(DataList additionalSummary)
    {
        // a HashMap of AnswerId's keyed on QuestionId's
        HashMap answerMap = new HashMap();

        // Scan all answers and find the ScoredAssessmentAnswer for this ClinicalEvent (if there is one)
        CTV3ScoredAssessmentLink answer = findScoredAssessment(answerMap);

        if(answer == null)
        {
            return;
        }

        // The sequence and text value of the chosen answer name the template component and
        // template version that hold the questions.
        Long componentId = answer.getSequence();
        String templateVersionUniqueId = answer.getTextValue();

        DataList answers = findAnswerList(templateVersionUniqueId, componentId);
        if(answers == null)
        {
            DataList row = new DataList();
            row.add("The scored assessment information is not available because the template has not yet been downloaded.");
            additionalSummary.add(row);
            extraWeightings.add("%1");
            return;
        }

        // Output a line for each question
        final int size = answers.size();
        // Every question in the template gets a row, answered or not, in template order.
        for(int i = 0; i < size; i++)
        {
            ScoredQuestion q = (ScoredQuestion) answers.get(i);
            Long questionId = q.getQuestionId();
            String message = q.getText().trim();

            // see if we have an answer for this question.
            String answerText = findScoreAnswer(answerMap, q, questionId);

            DataList row = new DataList();
            row.add(message);
            row.add(answerText);
            additionalSummary.add(row);
            extraWeightings.add("%1;%1");
        }
    }

    /**
     * Maps the question to the stored answer id, then finds the matching choice text; an
     * unanswered question, or an answer id missing from the choices, gives "N/A". Example:
     * answerMap {7 -> 2} and choices with ids 1 and 2 return the trimmed text of choice 2.
     */
    private String findScoreAnswer(HashMap answerMap, ScoredQuestion q, Long questionId)
    {
        String answer = "N/A";
        Long answerId = (Long) answerMap.get(questionId);
        if(answerId != null)
        {
            DataList validAnswers = q.getAnswers();
            for(int j = 0, len2 = validAnswers.size(); j < len2; j++)
            {
                ScoredAnswer validAnswer = (ScoredAnswer) validAnswers.get(j);
                if(answerId.equals(validAnswer.getAnswerId()))
                {
                    answer = validAnswer.getText();
                    break;
                }
            }
        }
        return answer.trim();
    }

    /**
     * Scans every template with a matching version id for a component with the given sequence
     * number. A match that is not a CTV3ScoredAssessment is passed over and the scan continues.
     * Returns null when nothing matches.
     */
    private static DataList findAnswerList(String templateVersionUniqueId, Long componentId)
    {
        DataList templates2 = Template.getTemplates();
        int templates2Size = templates2.size();
        for(int i = 0; i < templates2Size; i++)
        {
            Template template = (Template) templates2.get(i);
            if(templateVersionUniqueId.equals(template.getTemplateVersionUniqueId()))
            {
                DataList contents = template.getContents();
                int contentsSize = contents.size();
                for(int j = 0; j < contentsSize; j++)
                {
                    TemplateComponent component = (TemplateComponent) contents.get(j);
                    Long sequenceNumber = component.getSequenceNumber();
                    if(sequenceNumber != null && sequenceNumber.equals(componentId))
                    {
                        if(component instanceof CTV3ScoredAssessment)
                        {
                            return ((CTV3ScoredAssessment) component).getQuestions();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Fills answerMap with questionId to answerId pairs and returns the first answer. All answers
     * must share one template version id and one component id; on a mismatch it logs and returns
     * null, and the map may already be partly filled. If a question id appears twice, the later
     * answer overwrites the earlier one. No answers gives null.
     */
    private CTV3ScoredAssessmentLink findScoredAssessment(HashMap answerMap)
    {
        String eventUniqueId = getUniqueId();
        CTV3ScoredAssessmentLink answer = null;
        DataList answers = getPatient().getScoredAssessmentAnswers(eventUniqueId);
        final int size = answers.size();

        String parsedTemplateVersionUniqueId = null;
        Long parsedComponentId = null;

        // Check that each question has the same value for the TemplateVersionUniqueId and the ComponentId
        for(int i = 0; i < size; i++)
        {
            CTV3ScoredAssessmentLink answer2 = (CTV3ScoredAssessmentLink) answers.get(i);
            String templateVersionUniqueId = answer2.getTextValue();
            Long componentId = answer2.getSequence();
            Long questionId = answer2.getQuestionId();
            Long answerId = answer2.getAnswerId();

            if(parsedTemplateVersionUniqueId == null)
            {
                parsedTemplateVersionUniqueId = templateVersionUniqueId;
            }
            else if(parsedTemplateVersionUniqueId.equals(templateVersionUniqueId) == false)
            {
                DiagnosticLog.logErrorMessage("Multiple ScoredAssessmentAnswers for this Diagnosis but different TemplateVersionUniqueIds: " +
                        templateVersionUniqueId + ", " + parsedTemplateVersionUniqueId +
                        ", " + getUniqueId());
                return null;
            }

            if(parsedComponentId == null)
            {
                parsedComponentId = componentId;
            }
            else if(parsedComponentId.equals(componentId) == false)
            {
                DiagnosticLog.logErrorMessage("Multiple ScoredAssessmentAnswers for this Diagnosis but different ComponentIds: " +
                        componentId + ", " + parsedComponentId +
                        ", " + getUniqueId());
                return null;
            }

            if(answer == null)
            {
                answer = answer2;
            }

            answerMap.put(questionId, answerId);
        }

        return answer;
    }

    public boolean hasSeverity()
    {
        return severity != NO_SEVERITY;
    }

    /**
     * Active needs flag eight and a summary end date that has not passed.
     */
    public boolean isActiveSummary()
    {
        return hasFlagEight() && !FuzzyDate.isEnded(summaryEnd);
    }

    /**
     * Builds a new list on each call; EPISODE_OTHER is not offered as an option.
     */
    public static DataList getEpisodeOptions()
    {
        DataList options = new DataList();
        options.add(new ChoiceEntry(EPISODE_NONE, EPISODE_UNKNOWN_TEXT));
        options.add(new ChoiceEntry(EPISODE_NEW, EPISODE_NEW_TEXT));
        options.add(new ChoiceEntry(EPISODE_ONGOING, EPISODE_ONGOING_TEXT));
        return options;
    }

    @Override
    public boolean getShouldBeDisplayed()
    {
        return true;
    }

    public boolean isMemberOf(String codeMapping)
    {
        return CodeMapping.containsCode(this.readCode, codeMapping);
    }

    @Override
    public boolean isUnsaved()
    {
        return true;
    }

    /**
     * True when the code equals the systolic code mapped for any blood pressure type; a mapping
     * with no display name is skipped.
     */
    public boolean isInSpecialList()
    {
        for(BloodPressureType bp : BloodPressureType.values())
        {
            String specialCode = CodeMapping.getDisplayName(bp.getSystolicKey());
            if(specialCode != null && readCode.equals(specialCode))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Entries belong to the patient's coded entry list, the same list the factories add to.
     */
    @Override
    protected DataList getOwningList()
    {
        return getPatient().getReadCodes();
    }

    /**
     * Turns the mapping key into codings and takes getSingleOrNull of them as the group code; a
     * null result is logged and gives an empty list. Otherwise it keeps, in input order, the
     * events whose code descends from that group code.
     */
    public static DataList filterByGroup(DataList clinicalEvents, String key)
    {
        DataList mappings= CodeMapping.findMappings(key);

        DataList codingValues = new DataList();
        for(int i = 0; i < mappings. size(); i++)
        {

            codingValues.add(((CodeMapping) mappings. get(i)). toCoding());
        }

        ReadCode readCode = (ReadCode) codingValues.getSingleOrNull();
        if(readCode == null)
        {
            Log.debug("Couldn't find code for code mapping: " + key);
            return new DataList();
        }

        DataList results = new DataList();
        for(int i = 0; i < clinicalEvents.size(); i++)
        {
            ClinicalEvent entry = (ClinicalEvent) clinicalEvents. get(i);
            if(readCode.isAncestorOf(ReadCode.getByCode(entry.getReadCode())) == false)
            {
                continue;
            }

            results.add(entry);
        }
        return results;
    }

    @Override
    public String getTitle()
    {
        return readCode;
    }

    @Override
    public String toString()
    {
        // Adds the event id, code and raw value to the superclass text.
        return super.toString() + ", " + buildDebugString();
    }

    private String buildDebugString()
    {
        StringBuilder b = new StringBuilder();

        appendField(b, "EventUniqueId", this.getEventUniqueIdHandleNull());
        appendField(b, "ReadCode", readCode);
        appendField(b, "Value", this.value);

        return b.toString();
    }

    /**
     * Compares the event ids, not the entry ids, so two coded entries recorded in the same event
     * count as the same annotation.
     */
    @Override
    public boolean isSameAs(Annotation annotation)
    {
        if(annotation instanceof ClinicalEvent)
        {
            return ((ClinicalEvent)annotation).getEventUniqueId().equals(this.getEventUniqueId());
        }
        return false;
    }

    @Override
    public String getSubtitle()
    {
        return "";
    }

    /**
     * The upper-bound test runs first, so if both tests match, the up arrow wins. The comparator
     * is narrowed to int for FilterOperators, and no match gives an empty string.
     */
    private static String getTrendArrow(long comparator, float value, Float lowerBound, Float upperBound)
    {
        if(FilterOperators.matchesUpperBound((int)comparator, value, lowerBound, upperBound)) {
            return "\u2191";
        }else if(FilterOperators.matchesLowerBound((int)comparator, value, lowerBound, upperBound)) {
            return "\u2193";
        }

        return "";
    }

    public static DataList findByCodeObject(Patient patient, ReadCode readCode)
    {
        return ClinicalEvent.findByCode(patient, readCode.getCode());
    }

    /**
     * Exact string match on the code, keeping the patient's list order; no match gives an empty
     * list.
     */
    public static DataList findByCode(Patient patient, String readCode)
    {
        DataList eventList = patient.getReadCodes();
        DataList pastEventsList = new DataList();

        for(int i=0; i < eventList.size(); i++){
            ClinicalEvent entry = (ClinicalEvent) eventList.get(i);
            if(readCode.equals(entry.getReadCode())){
                pastEventsList.add(entry);
            }
        }

        return pastEventsList;
    }

    public final static Transformer SUMMARY_FORMATTER = new TermLabelFunction();

    /**
     * A non-blank refUrl shows the "info" icon, and onReset then opens that URL through the cache
     * store.
     */
    @Override
    public String getTitleIcon()
    {
        return StringUtils.isBlank(refUrl) == false ? "info" : null;
    }

    @Override
    public void onReset()
    {
        if(StringUtils.isBlank(refUrl) == false)
        {
            CacheFacade.getStore().openUrl(refUrl, null, true);
        }
    }

    /**
     * Intentionally empty body.
     */
    @Override
    public void reset()
    {
    }

    public static DelimitedSet wrapEntries(DataList eventList)
    {
        return DelimitedSet.transformToSet(eventList, new TermCodeFunction());
    }

    @Override
    public Labelled getFieldType()
    {
        return ReadCode.getByCode(readCode);
    }

    /**
     * Only an entry with a non-blank code can be edited.
     */
    @Override
    public boolean isEditable2()
    {
        return StringUtils.isBlank(readCode) == false;
    }

    @Override
    public long getMinLength()
    {
        return episodicity;
    }

    /**
     * Read-only only for pinned entries whose comparator is unset or equal, meaning the reading is
     * a plain value.
     */
    @Override
    public boolean isReadOnly5()
    {
        if(!isPinned())
        {
            return false;
        }

        long comparator = getComparator();
        if(comparator == COMPARATOR_EQUAL ||
                comparator == -1L)
        {
            return true;
        }

        return false;
    }

    @Override
    public float getScale()
    {
        return getScore();
    }

    /**
     * Same result as getComparatorOrDefault: an unset comparator (-1) comes back as
     * COMPARATOR_EQUAL (4).
     */
    @Override
    public long getMaxLength()
    {
        long comparatorDefaultToEqual = getComparator();
        if(comparatorDefaultToEqual == -1L)
        {
            comparatorDefaultToEqual = COMPARATOR_EQUAL;
        }
        return comparatorDefaultToEqual;
    }

    /**
     * Pinned entries are labelled with their code; all others get an empty label.
     */
    @Override
    public String getLabel()
    {
        return isPinned() ? getReadCode() : "";
    }

    @Override
    public Object getDefaultValue()
    {
        return UniqueEntity.isUniqueIdUnset(parentDiagnosisUid) ? null : parentDiagnosisUid;
    }

    @Override
    public Pair getTemplateEntry()
    {
        return StringUtils.isBlank(templateVersionUniqueId) ? null : new Pair(templateVersionUniqueId, templateSequenceNumber);
    }

    /**
     * Only logs; the template id and sequence number are left unchanged.
     */
    @Override
    public void setTemplateEntry(Pair entry)
    {
        Log.logInvalidMethod();
    }

    /**
     * Sets the code to whatever display name CodeMapping gives for the key.
     */
    public void setCodeFromKey(String key)
    {
        setReadCode(CodeMapping.getDisplayName(key));
    }

    /**
     * Goes through setNumericValue, so units and decimal places follow the code's CodedItem, and a
     * code without one ignores the value.
     */
    @Override
    public void setScore(float value)
    {
        setNumericValue(value);
    }

    /**
     * Hidden when the code has no numeric CodedItem, which is logged when units are present
     * anyway. Mismatched units are treated as matching unless the entry came through the
     * third-party integration, so a visible-units mismatch returns false only for third-party
     * entries.
     */
    @Override
    public boolean isHidden()
    {
        CodedItem validator = getValidator();
        if(validator == null)
        {
            if(!StringUtils.isBlank(units)) {
                Log.debug("Diagnosis with UID " + getUniqueId() + " (code: " + readCode + ") has units '" + units + "' but isn't numeric.");
            }
            return true;
        }

        String validDisplayName = validator.getDisplayName();

        boolean matches = validDisplayName.equals(units);
        if(!matches && !isThirdParty()) {
            Log.info("Diagnosis with UID " + getUniqueId() + " (code: " + readCode + ") has units '" + units + "' that don't match number validator units '" + validDisplayName + "' but isn't from a third-party integration, so will treat as if matching");
            matches = true;
        }

        return matches;
    }

    public String getTemplateVersionUid()
    {
        return getTemplateVersionUniqueId();
    }

    /** The stored numeric value, without units or formatting. */
    public float getValueRaw()
    {
        return value;
    }

    /** Timeline charts plot the stored numeric value. */
    @Override
    public float getSortValue()
    {
        return getValueRaw();
    }

    /** On a timeline the entry is described by its code's display name. */
    @Override
    public String getDescription()
    {
        return getDisplayCode();
    }

    @Override
    public String getTypeName()
    {
        return getTypeDescription();
    }

    /** The status shown on a timeline is the episode the entry belongs to. */
    @Override
    public String getStatusText()
    {
        return getEpisodicityText();
    }

    /** The entry's content can be shown while it is not deleted. */
    public boolean isAccessible()
    {
        return !isDeleted();
    }

    /** Entries that did not come through the third-party integration were entered by a clinician. */
    public boolean isEnteredByClinician()
    {
        return !isThirdParty();
    }

    /** Marks the entry deleted (used for an entry still in insert mode). */
    public void markAsDeleted()
    {
        setDeleted(true);
    }
}
