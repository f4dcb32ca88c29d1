/*
 * Records an ongoing fluid balance entry for a category: the category id, an end stamp held as a
 * StaffDateValue, a quantity and a start date, serialised through readFields and writeFields.
 * getActiveEntry finds a patient's current entry for a category choice by keeping that category's
 * entries whose end date is not before the patient's date, sorting them with
 * FluidEntryStartComparator and taking the first. Many accessors are aliases: getCategoryId,
 * getChoiceId and getFluidTypeId return getSourceName, the category id; getQuantity returns
 * getRecordId, the quantity; getDtStart and getStartTime return getStartDate.
 */
package app.clinical;

import java.util.Comparator;

public class FluidBalanceEntryActive extends AbstractClinicalEntry implements ResultCallback, NoteRecord
{
    private String categoryId = "";
    private StaffDateValue ended = StaffDateValue.empty();
    /**
     * -1 is the default quantity, matching the fallback readFields uses when the attribute is
     * absent.
     */
    private long quantity = -1;
    /**
     * The start defaults to FuzzyDate.maxValue until it is set or read.
     */
    private FuzzyDate dtStart = FuzzyDate.maxValue();


    public FluidBalanceEntryActive newEntry()
    {
        return new FluidBalanceEntryActive();
    }
        
    
    /**
     * Create a new fluid balance entry for the given category, in the given
     * consultation.
     */
    public static FluidBalanceEntryActive fromPrunitChoice(PrunitChoice choice, Event consultation) {
        FluidBalanceEntryActive entry = new FluidBalanceEntryActive();
        entry.setCategoryId(choice.getUniqueId());
        entry.setEvent(consultation);
        entry.initNew();
        return entry;
    }
	
	/**
	 * Accepts only choices whose type string is exactly "327" or "328" and that carry flag 1; both
	 * branches apply the same flag test and any other type is rejected.
	 */
	public static boolean isPrunitChoice(PrunitChoice choice)
	{
		String incoming = Long.toString(327L);
		String outgoing = Long.toString(328L);
		String category = choice.getType();
    	if (category.equals(incoming))
    	{
    		return choice.hasFlag(1L);
    	}
    	else if(category.equals(outgoing))
    	{
    		return choice.hasFlag(1L);
    	}
    	else
    	{
    		return false;
    	}
	}
    
    
    private static final Comparator START_ORDER = new FluidEntryStartComparator();
    public static FluidBalanceEntryActive getActiveEntry(Patient patient, PrunitChoice choice)
    {
    	// Any choice isPrunitChoice rejects returns null before the patient's entries are read.
    	if (!FluidBalanceEntryActive.isPrunitChoice(choice))
    	{
    		return null;
    	}
    	
    	DataList entries = patient.getFluidBalanceEntries();
        if (entries == null) return null;
        
        FuzzyDate today = patient.getDateUdk();
        DataList filtered = new DataList();
        
        for (int i = 0; i < entries.size(); i++)
        {
            // Every element of getFluidBalanceEntries is cast to FluidBalanceEntryActive.
            FluidBalanceEntryActive entry = (FluidBalanceEntryActive) entries.get(i);
            if (entry.getSourceName().equals(choice.getUniqueId()))
            {
                // An entry ending on today is kept; only ends strictly before today are dropped,
                // e.g. with today the 10th, an entry ended the 10th stays and one ended the 9th
                // goes.
                if (!entry.getEndDate().isBefore(today))
                	filtered.add(entry);
            }
        }
        
        // After the sort, firstOrNull gives the first entry under START_ORDER, or null when no
        // entry matched.
        filtered.sortBy(START_ORDER);
        return (FluidBalanceEntryActive) filtered.firstOrNull();        
    }
	
    public String getTagName() {
        return "FluidBalanceEntryActive";
    }

    public void writeFields(XmlTag tag, boolean adding) {
        tag.setAttribute("PcFluidBalanceCategoryUid", categoryId);
        ended.save(tag, "Ended");
        tag.setLongAttribute("QuantityMillilitres", quantity);
        tag.setDateTimeAttribute("DtStart", dtStart);
    }

    public void readFields(XmlTag tag) {
        categoryId = tag.getAttribute("PcFluidBalanceCategoryUid");
        // ended is loaded in place from the "Ended" attributes rather than replaced with a new
        // object.
        ended.load(tag, "Ended");
        quantity = tag.getLongAttributeOr("QuantityMillilitres", -1);
        dtStart = tag.getDateTimeValueOrDefault("DtStart");
    }

    public void onResult(ReferenceDataLinker linker) {
        linker.addId(categoryId);
    }

    public String getLocationName() {
        return PrunitChoice.getNameById(categoryId);
    }

    public int getStatus() {
		PrunitChoice category = PrunitChoice.getById(categoryId);
		// Status is the category choice's type parsed leniently as an int, -1 when it does not
		// parse, so categoryId must resolve through PrunitChoice.getById.
		return NumberUtils.parseIntLenient(category.getType(), -1);
    }

    public long getRecordId() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public String getSourceName() {
        return this.categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public StaffDateValue getEnded() {
        return ended;
    }

    public void setEnded(StaffDateValue ended) {
        this.ended = ended;
    }

    public FuzzyDate getStartDate() {
        return this.dtStart;
    }

    public void setDtStart(FuzzyDate dtStart) {
        this.dtStart = dtStart;
    }

    public FuzzyDate getEndDate() {
        return ended.getDate();
    }

    public String formatDescription() {
        return FluidBalanceCalculator.describeEntry(this);
    }

	public Patient getDetails()
	{
		// Returns the patient held by the superclass.
		return super.getPatient(); 
	}

	public UniqueEntity newInstance() {
        return newEntry();
    }

    /** The fluid category (choice) id; the same as getSourceName. */
    public String getCategoryId() {
        return getSourceName();
    }

    public String getChoiceId() {
        return getSourceName();
    }

    public String getFluidTypeId() {
        return getSourceName();
    }

    public long getQuantity() {
        return getRecordId();
    }

    public FuzzyDate getDtStart() {
        return getStartDate();
    }

    public FuzzyDate getStartTime() {
        return getStartDate();
    }

    /** The start of the entry as a dated value. */
    public StaffDateValue getEntry() {
        // Wraps the start date through StaffDateValue.ofDate, whereas getEnded returns the stored
        // field itself.
        return StaffDateValue.ofDate(getStartDate());
    }

    /**
     * Only flags the entry through markDirtyForSave; it performs no save itself.
     */
    public void markSaved() {
        markDirtyForSave();
    }
}
