/*
 * Records one fluid balance entry in a consultation: an int type, a category (prunit choice) id, a
 * signed quantity in millilitres and an estimated flag, round-tripped through readFields and
 * writeFields. fromPrunitChoice builds a new entry from a chosen category, mapping the choice's
 * numeric type string 327, 328 or 338 to entry types 0, 1 and 2. The static preset methods decide
 * which choices are offered: getPresetsForOrg either combines organisation and place preset lists
 * or returns every choice of the type, and getPresets and getPresetsForPlace narrow a preset list
 * to matching choices through filterByChoice. Entries of type 1 hold their quantity negated, which
 * setQuantityMillilitresAbs applies and getQuantityMillilitresAbs strips.
 */
package app.clinical;

public class FluidBalanceEntry2 extends AbstractClinicalEntry implements SourceObject, ResultCallback, FluidBalanceEntry
{
	/**
	 * -1 marks an unset type; readFields falls back to it when the attribute is missing, and
	 * fromPrunitChoice leaves it there for unmatched choice types.
	 */
	private int type = -1;
	private String categoryId = "";
	private long quantityMillilitres = 0;
	private boolean estimated = false;
	public static final Transformer CATEGORY_KEY = new FluidBalanceCategoryKey();
	/** Maps an entry to its category id; the same as CATEGORY_KEY. */
	public static final Transformer CATEGORY_ID_KEY = CATEGORY_KEY;
	public static final Transformer TYPE_KEY = new FluidBalanceTypeKey();

    public FluidBalanceEntry2 newEntry() {
        return new FluidBalanceEntry2();
    }
    
    public String getTagName() {
        return "FluidBalanceEntry";
    }

    public void readFields(XmlTag tag) {
        type = tag.getIntAttribute("Type", -1);
        categoryId = tag.getAttribute("PcFluidBalanceCategoryUid");
        // A missing quantity attribute reads as -1, not the field default of 0.
        quantityMillilitres = tag.getLongAttributeOr("QuantityMillilitres", -1);
        estimated = tag.getFlagAttribute("Estimated");
    }

    public void writeFields(XmlTag tag, boolean adding) {
        tag.setIntAttribute("Type", type);
        tag.setAttribute("PcFluidBalanceCategoryUid", categoryId);
        tag.setLongAttribute("QuantityMillilitres", quantityMillilitres);
        tag.setYesIfTrue("Estimated", estimated);
    }
    
    /**
     * Create a new fluid balance entry for the given category, in the given
     * consultation.
     */
    public static FluidBalanceEntry2 fromPrunitChoice(PrunitChoice choice, Event consultation) {
        FluidBalanceEntry2 entry = new FluidBalanceEntry2();
        String type = choice.getType();
        entry.setFluidBalanceCategoryId(choice.getUniqueId());
        // A type string that is not a number parses to -1 and lands in the logged branch, leaving
        // type at -1; e.g. "328" parses to 328 and gives entry type 1.
        long prunitType = Numbers.parseLongOr(type, -1);
        if (prunitType == 327) {
            entry.setType(0);
        } else if (prunitType == 328) {
            entry.setType(1);
        } else if (prunitType == 338) {
            entry.setType(2);
        } else {
            Log.debug("Unhandled prunit choice type, not incoming or outgoing. type=" + type);
        }
        entry.setEvent(consultation);
        entry.initNew();
        return entry;
    }

    public static DataList getPresetsForPrunitChoice(PrunitChoice choice) {
        // The current user, read as an Organisation, supplies the preset preference strings.
        Organisation org = Session2.getCurrentUser();
        String presets = "";
        String type = choice.getType();
        long prunitType = Numbers.parseLongOr(type, -1);
        if (prunitType == 327) {
            presets = org.getPreferenceValue("FluidBalanceInputPresets");
        } else if (prunitType == 328) {
            presets = org.getPreferenceValue("FluidBalanceOutputPresets");
        } else if (prunitType == 338) {
            // Type 338 reads the same input presets preference as 327.
            presets = org.getPreferenceValue("FluidBalanceInputPresets");
        } else {
            Log.debug("Unhandled prunit choice type, not incoming or outgoing. type=" + type);
            // Unknown types return an empty list instead of parsing an empty preset string.
            return new DataList();
        }
        // parseList turns the stored preference string into the list of presets.
        return FluidBalanceFormatter.parseList(presets);
    }

    public static boolean hasOutputPresets() {
        // True when findChoices returns at least one choice of type 338; a null or empty result
        // both give false.
        DataList outputs = PrunitChoice.findChoices(Long.toString(338L), true);
        return !DataList.isNullOrEmpty(outputs);
    }

    public static DataList getPresetsForOrg(long type, String groupContext) {
        // Both client properties must be true to use the preset lists; otherwise every choice of
        // the type comes straight from findChoices.
        if (ClientProperties.getBoolean(ConfigKey.RETRIEVE_PREFERENCES_ON_LOG_ON)
                && ClientProperties.getBoolean(ConfigKey.RETRIEVE_ORG_AND_PLACE_PREFS_ON_LOG_ON)) {

            DataList list = getPresets(type);
            if (MenuDefinitions.isValidValue(groupContext)) {
                // Place presets are merged into the organisation list only when groupContext
                // passes MenuDefinitions.isValidValue.
                list.mergeAbsent(getPresetsForPlace(type, groupContext));
            }
            return list;
        } else {
            return PrunitChoice.findChoices(Long.toString(type), true);
        }
    }

    public static DataList getPresets(long type)
    {
        // Type 338 skips preset lists and filtering and returns the choices directly.
        if (type == 338L)
            return PrunitChoice.findChoices(Long.toString(type), true);
        DataList definedPresets = null;
        if (type == 327L)
        {
            // Organisation lookups use list ids 3388 and 3389, while getPresetsForPlace uses
            // 100028 and 100029 for the same types.
            definedPresets = PresetLists.byId(3388L);
        }
        else if (type == 328L)
        {
            definedPresets = PresetLists.byId(3389L);
        }
        else
        {
            Log.debug("Unhandled prunit choice type for fluid balances: " + type);
            return new DataList();
        }

        return filterByChoice(definedPresets, type);
   }

    public static DataList getPresetsForPlace(long type, String place)
    {
        if (type == 338L)
            return PrunitChoice.findChoices(Long.toString(type), true);
        DataList definedPresets = null;
        if (type == 327L)
        {
            definedPresets = PresetLists.byIdForPlace(100028L, place);
        }
        else if (type == 328L)
        {
            definedPresets = PresetLists.byIdForPlace(100029L, place);
        }
        else
        {
            Log.debug("Unhandled prunit choice type for fluid balances: " + type);
            return new DataList();
        }

        return filterByChoice(definedPresets, type);
   }

    /**
     * Keeps, in the order findChoices(type, false) returns them, each choice whose key table
     * unique id appears in the preset list; an empty preset list yields an empty result.
     */
    private static DataList filterByChoice(DataList definedPresets, long type)
    {
        DataList filteredChoices = new DataList();
        DataList selectedChoices = PrunitChoice.findChoices(Long.toString(type), false);
        ItemSet cats = new ItemSet(definedPresets);
        for (int i = 0; i < selectedChoices.size(); i++) {
            PrunitChoice selectedChoice = (PrunitChoice) selectedChoices.get(i);
            if (cats.contains(selectedChoice.getKeyTableUniqueId())) {
                filteredChoices.add(selectedChoice);
            }
        }
        return filteredChoices;
   }

    
    // REGION Accessors
    
    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }
    
    public String getFluidBalanceCategoryId()
    {
        return categoryId;
    }
    
    public void setFluidBalanceCategoryId(String id)
    {
        this.categoryId = id;
    }
    
    public long getQuantityMillilitres()
    {
        return quantityMillilitres;
    }
    
    public void setQuantityMillilitres(long valueMillilitres)
    {
        this.quantityMillilitres = valueMillilitres;
    }
    
    public boolean isEstimated()
    {
        return estimated;
    }
    
    /**
     * Alias of isEstimated.
     */
    public boolean getEstimated()
    {
        return isEstimated();
    }
    
    public void setEstimated(boolean estimated)
    {
        this.estimated = estimated;
    }
    
    public long getQuantityMillilitresAbs()
    {
        return Math.abs(quantityMillilitres);
    }

    /**
     * The sign depends on type at the time of the call: with type 1, passing 250 stores -250,
     * otherwise 250, so the type must be set first; a negative argument flips too, e.g. -250 with
     * type 1 stores 250.
     */
    public void setQuantityMillilitresAbs(long abs)
    {
        if(type == 1)
            this.setQuantityMillilitres(-abs);
        else
            this.setQuantityMillilitres(abs);
    }
    
    public String getDescription()
	{
	   return FluidBalanceFormatter.describeBalance(this);
    }
	
	public String getCategoryDesc()
	{
		return PrunitChoice.getNameById(categoryId);
	}
	
	public boolean isComplete()
	{
		// True only when the category resolves to a choice that isOutputChoice accepts.
		PrunitChoice choice = PrunitChoice.getById(categoryId);
		return isOutputChoice(choice);
	}

    public static boolean isOutputChoice(PrunitChoice choice)
    {
        // A non-numeric choice type parses to -1, so it can never count as an output choice; both
        // type 338 and flag 1 are needed.
        long choiceType = Numbers.parseLongOr(choice.getType(), -1);
        return (choiceType == 338L && choice.hasFlag(1L));
    }
    
    public void onResult(ReferenceDataLinker linker)
	{
		// Adds the category id to the linker's ids.
		linker.addId(categoryId);
	}

    public UniqueEntity newInstance() {
        return newEntry();
    }
}
