/*
 * Holds a fluid balance target: an int type, a target volume in millilitres and a start and end
 * date, read from and written to XML attributes of matching names. Several getters are aliases:
 * getLocationName and getType return the type, getEntryId and getTargetMillilitres the volume,
 * getStartDate and getEndDate the stored dates, while getStartTime and getEndTime return
 * FuzzyDate.copyOf of them. isOpenEnded combines insert mode, a null end date and the end time
 * being past.
 */
package app.clinical;

public class FluidBalanceTarget extends AbstractClinicalEntry implements EntryEditor
{
    private int type = 0;
    /**
     * A new instance starts with Long.MAX_VALUE as its target, but readFields falls back to -1
     * when the attribute is absent.
     */
    private long targetMillilitres = Long.MAX_VALUE;
    private FuzzyDate dtStart = FuzzyDate.now();
    private FuzzyDate dtEnd = FuzzyDate.maxValue();
    
    public FluidBalanceTarget newEntry() {
        return new FluidBalanceTarget();
    }
    
    public String getTagName() {
        return "FluidBalanceTarget";
    }

    public void readFields(XmlTag tag) {
        type = tag.getIntAttribute("Type", -1);
        targetMillilitres = tag.getLongAttributeOr("TargetMillilitres", -1);
        // Missing dates read as null rather than the field defaults, so dtStart and dtEnd can be
        // null after loading.
        dtStart = tag.getDateTimeValueOr("DtStart", (FuzzyDate)null);
        dtEnd = tag.getDateTimeValueOr("DtEnd", (FuzzyDate)null);
    }

    public void writeFields(XmlTag tag, boolean adding) {
        tag.setIntAttribute("Type", type);
        tag.setLongAttribute("TargetMillilitres", targetMillilitres);
        tag.setDateTimeAttribute("DtStart", dtStart);
        tag.setDateTimeAttribute("DtEnd", dtEnd);
    }
	
	public int getLocationName() {
		return type;
	}
	
	public int getType() {
		return getLocationName();
	}

	public void setType(int type) {
		this.type = type;
	}

    public long getTargetMillilitres() {
        return getEntryId();
    }

    public FuzzyDate getStartDate() {
        return getDtStart();
    }

    public FuzzyDate getEndDate() {
        return getDtEnd();
    }
    
    public long getEntryId()
    {
        return targetMillilitres;
    }
    
    public void setTargetMillilitres(long targetMillilitres) {
        this.targetMillilitres = targetMillilitres;
    }
    
    public FuzzyDate getDtStart()
    {
        return this.dtStart;
    }
    
    public void setDtStart(FuzzyDate dtStart)
    {
        this.dtStart = dtStart;
    }
    
    public FuzzyDate getDtEnd()
    {
        return this.dtEnd;
    }
    
    public void setDtEnd(FuzzyDate dtEnd)
    {
        this.dtEnd = dtEnd;
    }

    public FuzzyDate getStartTime() {
        return FuzzyDate.copyOf(dtStart);
    }

    public FuzzyDate getEndTime() {
        return FuzzyDate.copyOf(dtEnd);
    }

    public String getTargetDescription() {
        return FluidTargetFormatter.describeTarget(this);
    }
    
    public boolean isValid() {
        // Validity is simply the superclass dirty flag.
        return this.getDirty();
    }
    
    public boolean isOpenEnded()
    {
        // True while in insert mode, without an end time, or while the end time is still to come.
        return getInsertMode() || dtEnd == null || this.getEndTime().isPast();
    }

    public UniqueEntity newInstance() {
        return newEntry();
    }
}
