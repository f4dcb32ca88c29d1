/*
 * Holds one scored response to a patient scoring group item and stores it as XML attributes;
 * writeFields and readFields use the same attribute names, so a record reads back as it was
 * written. Many interface accessors map onto differently named fields: max score and upper bound
 * share upperBound, weight and lower bound share lowerBound, count is colour, record id is
 * ordinal, category is shortDesc, timestamp is flags, and reference is requiredCodes. The linked
 * group item is looked up on demand from the patient by matching its unique id against
 * scoringGroupItemId through ScoringItemUniqueIdMapper.
 */
package app.clinical;

/**
 *  Responsible for keeping hold of the score in each response to a patient scoringGroup item
 */
public class PatientScoringGroupItemScore extends AbstractClinicalEntry implements UniqueEntity2
{
    @Override
    public String getTagName()
    {
        return "PatientScoringGroupItemScore";
    }

    /**
     * Unique id of the patient scoring group item this score belongs to; findScoringGroup matches
     * the patient's items against it.
     */
    private String scoringGroupItemId = "";
    /**
     * The score counts as deleted only when this stamp carries a present date (see isDeleted).
     */
    private StaffDateValue scoreDeleted = StaffDateValue.empty();
    private float upperBound = 0.0F;
    private float lowerBound = 0.0F;
    private String code = "";
    private float score = 0.0F;
    /**
     * Starts at -1, the same value writeFields passes as the unchanged default and readFields
     * falls back to when the attribute is missing.
     */
    private int colour = -1;
    private String friendDesc = "";
    private int ordinal = 0;
    private String shortDesc = "";
    private CodeSelection requiredCodes = CodeSelection.empty();
    /**
     * Bit flags that isDueBy tests and updateTimestamp sets or clears; they are also exposed as
     * the timestamp.
     */
    private long flags = 0;

    @Override
    public void writeFields(XmlTag tag, boolean full)
    {
        tag.setAttribute("PatientScoringGroupItemId", scoringGroupItemId);
        scoreDeleted.save(tag, "PatientScoringGroupItemScoreDeleted");
        tag.setFloatAttribute("upperBound", upperBound);
        tag.setFloatAttribute("lowerBound", lowerBound);
        tag.setAttribute("Code", code);
        tag.setFloatAttribute("Score", score);
        // colour is given -1 as its unchanged value, matching the field's starting value and
        // readFields' fallback.
        tag.setIntAttributeIfChanged("colour", colour, -1);
        tag.setAttribute("FriendDesc", friendDesc);
        tag.setIntAttribute("Ordinal", ordinal);
        tag.setAttribute("ShortDesc", shortDesc);
        requiredCodes.save(tag, "RequiredCodes");
        // Flags is given 0 as its default, the same 0 readFields falls back to.
        tag.setLongAttributeWithDefault("Flags", flags, 0);
    }

    @Override
    public void readFields(XmlTag tag)
    {
        // String and int attributes fall back to the same defaults the fields start with; the
        // three float attributes are read without any default given.
        scoringGroupItemId = tag.getAttributeOr("PatientScoringGroupItemId", "");
        // scoreDeleted and requiredCodes load into their existing objects rather than being
        // replaced.
        scoreDeleted.load(tag, "PatientScoringGroupItemScoreDeleted");
        upperBound = tag.getFloatAttribute("upperBound");
        lowerBound = tag.getFloatAttribute("lowerBound");
        code = tag.getAttributeOr("Code", "");
        score = tag.getFloatAttribute("Score");
        colour = tag.getIntAttribute("colour", -1);
        friendDesc = tag.getAttributeOr("FriendDesc", "");
        ordinal = tag.getIntAttribute("Ordinal", 0);
        shortDesc = tag.getAttributeOr("ShortDesc", "");
        requiredCodes.load(tag, "RequiredCodes");
        flags = tag.getLongAttributeOr("Flags", 0L);
    }

    @Override
    public UniqueEntity newInstance()
    {
        return new PatientScoringGroupItemScore();
    }

    public String getScoringGroupItemId()
    {
        return scoringGroupItemId;
    }

    public void setScoringGroupItemId(String itemId)
    {
        this.scoringGroupItemId = itemId;
    }

    public StaffDateValue getScoreDeleted()
    {
        return scoreDeleted;
    }

    public void setScoreDeleted(StaffDateValue scoreDeleted)
    {
        this.scoreDeleted = scoreDeleted;
    }

    @Override
    public float getMaxScore()
    {
        return upperBound;
    }

    @Override
    public void setMaxScore(float maxScore)
    {
        this.upperBound = maxScore;
    }

    @Override
    public float getWeight()
    {
        return lowerBound;
    }

    @Override
    public void setWeight(float weight)
    {
        this.lowerBound = weight;
    }

    @Override
    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    @Override
    public float getScore()
    {
        return score;
    }

    @Override
    public void setScore(float answer)
    {
        this.score = answer;
    }

    /**
     * Count is stored in the colour field, so setCount changes the value writeFields saves under
     * "colour".
     */
    @Override
    public int getCount()
    {
        return colour;
    }

    @Override
    public void setCount(int count)
    {
        this.colour = count;
    }

    @Override
    public String getDescription()
    {
        return friendDesc;
    }

    @Override
    public void setDescription(String description)
    {
        this.friendDesc = description;
    }

    @Override
    public float getLowerBound()
    {
        return lowerBound;
    }

    @Override
    public float getUpperBound()
    {
        return upperBound;
    }

    /**
     * The record id is the int ordinal widened to long.
     */
    @Override
    public long getRecordId()
    {
        return ordinal;
    }

    public void setOrdinal(int ordinal)
    {
        this.ordinal = ordinal;
    }

    @Override
    public String getLocationName()
    {
        return "";
    }

    /** The id of the scoring group item this score answers. */
    public String getGroupItemId()
    {
        return getScoringGroupItemId();
    }

    /** A deleted score is archived. */
    public boolean isArchived()
    {
        return isDeleted();
    }

    /**
     * True only when the deletion stamp has a present date; an empty StaffDateValue means not
     * deleted.
     */
    public boolean isDeleted()
    {
        return FuzzyDate.isPresent(scoreDeleted.getDate());
    }

    @Override
    public String getCodeDisplayName()
    {
        // Looks up the coded item for this score's code and returns its display name, or an empty
        // string when no item matches.
        CodedItem codedItem = CodedItem.findByCode(getCode());
        if (codedItem != null)
        {
            return codedItem.getDisplayName();
        }
        return "";
    }

    @Override
    public String getTitle()
    {
        // The third argument names this score by its unique id, for describeCodeOrReport to use
        // alongside the code.
        return ScoringGroupItemScore.describeCodeOrReport(code, "", "ScoringGroupItemScore: " + getUniqueId());
    }

    @Override
    public String getSubtitle()
    {
        // Returns null rather than an empty string.
        return null;
    }

    @Override
    public String getPrefix()
    {
        return "";
    }

    /**
     * Labels are not stored, so the call has no effect.
     */
    @Override
    public void setLabel(String label)
    {
    }

    @Override
    public String getDefinedItemId()
    {
        // Resolves the linked group item and returns its location name, or an empty string when
        // the item cannot be found.
        PatientScoringGroupItem scoringGroup = findScoringGroup();
        if (scoringGroup != null)
        {
            return scoringGroup.getLocationName();
        }
        return "";
    }

    /**
     * Finds the patient item whose unique id equals scoringGroupItemId, taking the first match.
     * getDefinedItemId treats a null result as no group.
     */
    public PatientScoringGroupItem findScoringGroup()
    {
        // The mapper turns each group item into its unique id so filterEqual can compare it with
        // scoringGroupItemId; getPatient is dereferenced directly, so this needs an owning
        // patient.
        return (PatientScoringGroupItem) DataList.filterEqual(getPatient().getScoringGroupItems(), scoringGroupItemId, new ScoringItemUniqueIdMapper(this)).first();
    }

    @Override
    public String getStatus()
    {
        // The status is the score range text that formatScoreRange builds from this item.
        return ScoringGroupItemScore.formatScoreRange(this);
    }

    @Override
    public String getSuffix()
    {
        return getDisplayDescription();
    }

    public String getDisplayDescription()
    {
        // friendDesc is used as it is whenever it has text, and the group item is only looked up
        // when it is empty. If that item is then found and expired, the status range text replaces
        // the empty description. Example: friendDesc "Mild" returns "Mild" with no lookup;
        // friendDesc "" with an expired group returns getStatus(); friendDesc "" with no group
        // returns "".
        String description = friendDesc;
        PatientScoringGroupItem scoringGroup = StringUtils.isEmpty(description) ? findScoringGroup() : null;
        if (scoringGroup != null && scoringGroup.isExpired())
        {
            description = getStatus();
        }
        return description;
    }

    public String getShortDescription()
    {
        // Records the call through Log.logInvalidMethod and returns an empty string; the shortDesc
        // field is read through getCategory.
        Log.logInvalidMethod();
        return "";
    }

    @Override
    public ConsultationTable getConditions()
    {
        return null;
    }

    @Override
    public boolean appliesTo(Patient details)
    {
        return false;
    }

    @Override
    public String getCategory()
    {
        return shortDesc;
    }

    @Override
    public void setCategory(String category)
    {
        this.shortDesc = category;
    }

    public CodeSelection getRequiredCodes()
    {
        return requiredCodes;
    }

    @Override
    public void setReference(RuleCodes codes)
    {
        // The cast means only a CodeSelection can be stored; any other RuleCodes throws
        // ClassCastException.
        requiredCodes = (CodeSelection) codes;
    }

    @Override
    public long getTimestamp()
    {
        return flags;
    }

    @Override
    public void setTimestamp(long timestamp)
    {
        this.flags = timestamp;
    }

    /**
     * True when every bit set in the mask is also set in flags. Example: flags 0b0110 with mask
     * 0b0010 gives 0b0010, equal to the mask, so true; mask 0b1001 gives 0, so false. A zero mask
     * is always true.
     */
    @Override
    public boolean isDueBy(long contents)
    {
        if (contents == (flags & contents))
        {
            return true;
        }
        return false;
    }

    @Override
    public void updateTimestamp(long cm, boolean term)
    {
        // The bits in cm are first set, then toggled off when term is false, so they end set for
        // true and cleared for false, whatever they were before. Example: flags 0b0101, cm 0b0011,
        // term false: OR gives 0b0111, then XOR gives 0b0100.
        flags = flags | cm;
        if (!term)
        {
            flags = flags ^ cm;
        }
    }

    @Override
    public RuleCodes getReference()
    {
        return getRequiredCodes();
    }
}
