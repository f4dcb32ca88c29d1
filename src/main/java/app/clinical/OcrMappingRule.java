/*
 * Holds one OCR mapping rule as an entity of type code 107: the words to match, the output
 * parameters, a rule name, category and subcategory, and whether all words must match. load and
 * save move these fields to and from matching XML attribute names, and the created and deleted
 * staff-date pairs are stored under their own prefixes. The CodedElement and filter getters expose
 * the same fields under other names. The rule counts as new until a deleted date is set.
 */
package app.clinical;

public final class OcrMappingRule extends ItemFilterBase implements CodedElement
{
    private String                   unitUid             = "";
    private StaffDateValue created = StaffDateValue.empty();
    private StaffDateValue deleted = StaffDateValue.empty();
    private long                     ruleType            = 1L;
    private String                   matchingWords       = "";
    private String                   outputParameters    = "";
    private String ruleName = "";
    private String category = "";
    private String subCategory = "";
    private boolean                  matchOnAllWords     = false;

    /**
     * Loads every stored entity of type code 107, the same code getTypeCode returns, so the two
     * numbers must change together.
     */
    public static DataList getDefinition()
    {
        return EntityDatabase.getInstance().loadEntities(107);
    }

    @Override
    public int getTypeCode()
    {
        return 107;
    }

    @Override
    public String getEntityDisplayName()
    {
        return TranslationCalls.translate("OCR Mapping Rule");
    }

    @Override
    public int getOrder()
    {
        return 258;
    }

    @Override
    public String getTagName()
    {
        return "OcrMappingRule";
    }

    /**
     * A missing UnitUid loads as ffffffffffffffff and a missing RuleType as -1, not the "" and 1 a
     * freshly constructed rule holds. created and deleted are filled in place, so a StaffDateValue
     * handed to a setter earlier is the object that gets updated.
     */
    @Override
    public void load(final XmlTag element)
    {
        this.unitUid = element.getStringAttributeOr("UnitUid", "ffffffffffffffff");
        this.created.loadFields(element, "Created");
        this.deleted.loadFields(element, "Deleted");
        this.ruleType = element.getLongAttributeOr("RuleType", -1L);
        this.matchingWords = element.getStringAttributeOr("MatchingWords", "");
        this.outputParameters = element.getStringAttributeOr("OutputParameters", "");
        this.ruleName = element.getStringAttributeOr("RuleName", "");
        this.category = element.getStringAttributeOr("Category", "");
        this.subCategory = element.getStringAttributeOr("SubCategory", "");
        this.matchOnAllWords = element.getFlagAttribute("MatchOnAllWords");
    }

    /**
     * UnitUid is compared against the same ffffffffffffffff default that load falls back to, so
     * the save default and the load fallback form a pair to change together; the other fields go
     * through plain setters.
     */
    @Override
    public void save(final XmlTag element, final boolean completed)
    {
        element.setAttributeIfChanged("UnitUid", (Object)this.unitUid, (Object)"ffffffffffffffff");
        this.created.save(element, "Created");
        this.deleted.save(element, "Deleted");
        element.setLongAttribute("RuleType", this.ruleType);
        element.setStringAttribute("MatchingWords", this.matchingWords);
        element.setStringAttribute("OutputParameters", this.outputParameters);
        element.setStringAttribute("RuleName", this.ruleName);
        element.setStringAttribute("Category", this.category);
        element.setStringAttribute("SubCategory", this.subCategory);
        element.setYesIfTrue("MatchOnAllWords", this.matchOnAllWords);
    }

    /**
     * A rule counts as deleted once its deleted StaffDateValue carries a date; isNewRecord returns
     * the negation of this.
     */
    public boolean isDeleted()
    {
        return this.deleted.hasDate();
    }

    public String getUnitUid()
    {
        return this.unitUid;
    }

    public void setUnitUid(final String unitUid)
    {
        this.unitUid = unitUid;
    }

    public StaffDateValue getCreated()
    {
        return this.created;
    }

    public void setCreated(final StaffDateValue created)
    {
        this.created = created;
    }

    public StaffDateValue getDeleted()
    {
        return this.deleted;
    }

    public void setDeleted(final StaffDateValue deleted)
    {
        this.deleted = deleted;
    }

    /**
     * For CodedElement, getType returns ruleType, getJoinedValues the matching words,
     * getSpecification the output parameters and isRequired the match-on-all-words flag.
     */
    @Override
    public long getType()
    {
        return this.ruleType;
    }

    public void setRuleType(final long ruleType)
    {
        this.ruleType = ruleType;
    }

    @Override
    public String getJoinedValues()
    {
        return this.matchingWords;
    }

    public void setMatchingWords(final String matchingWords)
    {
        this.matchingWords = matchingWords;
    }

    @Override
    public String getSpecification()
    {
        return this.outputParameters;
    }

    public void setOutputParameters(final String outputParameters)
    {
        this.outputParameters = outputParameters;
    }

    public String getRuleName()
    {
        return this.ruleName;
    }

    public void setRuleName(final String ruleName)
    {
        this.ruleName = ruleName;
    }

    public String getCategory()
    {
        return this.category;
    }

    public void setCategory(final String category)
    {
        this.category = category;
    }

    public String getSubCategory()
    {
        return this.subCategory;
    }

    public void setSubCategory(final String subCategory)
    {
        this.subCategory = subCategory;
    }

    @Override
    public boolean isRequired()
    {
        return this.matchOnAllWords;
    }

    public void setMatchOnAllWords(final boolean matchOnAllWords)
    {
        this.matchOnAllWords = matchOnAllWords;
    }

    /**
     * The filter is active only while the session is in offline mode.
     */
    @Override
    public boolean isFilterActive() {
        return Session2.isOfflineMode();
    }

    @Override
    public boolean isNewRecord() {
        return !isDeleted();
    }

    /**
     * Both of these are fixed at false, so the rule is never reported as synced or storable,
     * whatever its state.
     */
    @Override
    public boolean isSynced() {
        return false;
    }

    @Override
    public boolean isStorable() {
        return false;
    }
}
