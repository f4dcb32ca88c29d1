package app.clinical;

/**
 * A set of week days and a time range belonging to a day time pattern group
 */
public class DayTimePattern extends ItemFilterBase implements FlaggedDateRange
{
	private String groupId = "";
	private StaffDateValue createdInfo = StaffDateValue.empty();
	private StaffDateValue deletedInfo = StaffDateValue.empty();
	
	private short dayBools = 0;
	private FuzzyDate startTime = FuzzyDate.unset();
	private FuzzyDate endTime = FuzzyDate.unset();

	@Override
	public int getTypeCode()
	{
		// This code must match the one passed by findById below and by
		// DayTimePatternGroup.getItems.
		return 101;
	}

	@Override
	public String getEntityDisplayName()
	{
		return TranslationCalls.translate("Day Time Pattern");
	}

	@Override
	public int getOrder()
	{
		return 472;
	}

	@Override
	public boolean isFilterActive()
	{
		return PatientListFactory.isObsEnabledForPatients();
	}

	@Override
	public boolean isNewRecord()
	{
		// A deleted pattern, or one whose group cannot be found, is never new. Otherwise it
		// follows its group.
		if(isDeleted())
		{
			return false;
		}

		DayTimePatternGroup group = DayTimePatternGroup.findById(groupId);
		if(group == null)
		{
			return false;
		}

		return group.isNewRecord();
	}

	@Override
	public boolean isStorable()
	{
		return false;
	}
	
	@Override
	public boolean isSynced()
	{
		return false;
	}

	public String getTagName()
	{
		return "DayTimePattern";
	}
	
	public void save(XmlTag tag, boolean fullSync)
	{
		tag.setAttribute("DayTimePatternGroupId", groupId);
		createdInfo.save(tag, "Created");
		// Attribute names, including lowercase "deleted", must match those used in load.
		deletedInfo.save(tag, "deleted");
		
		tag.setShortAttribute("DayBools", dayBools);
		tag.setDateTime("StartTime", startTime);
		tag.setDateTime("EndTime", endTime);
	}

	public void load(XmlTag tag)
	{
		groupId = tag.getAttributeOr("DayTimePatternGroupId", "");
		createdInfo.load(tag, "Created");
		deletedInfo.load(tag, "deleted");

		// A missing DayBools means no days. Missing times fall back to unset dates.
		dayBools = tag.getShortAttribute("DayBools", (short) 0);
		startTime = tag.getDateTimeOrFallback("StartTime", FuzzyDate.unset());
		endTime = tag.getDateTimeOrFallback("EndTime", FuzzyDate.unset());
	}
	
	@Override
	public DataList getStorableFields()
	{
		// Exposes only the group id, which links the pattern to its DayTimePatternGroup.
		return DataList.singleton(groupId);
	}

	public boolean hasFlag(short flag)
	{
		// True when any bit of flag overlaps, so a multi-day flag matches if just one of its days
		// is set.
		return MathUtils.intersectsBits((long) dayBools, (long) flag);
	}
	
	@Override
	public FuzzyDate getRangeStart()
	{
		// For FlaggedDateRange, getRangeStart gives startTime and getLocationName gives endTime.
		return startTime;
	}
	
	@Override
	public FuzzyDate getLocationName()
	{
		return endTime;
	}
	
	@Override
	public FuzzyDate getUpdated()
	{
		// The start of the day holding the end time.
		return getLocationName().startOfDay();
	}
	
	/**
	 * JavaBean getter for groupId.
	 * @return The groupId.
	 */
	public String getGroupId()
	{
		return groupId;
	}
	
	/**
	 * JavaBean setter for groupId.
	 * @param groupId The groupId to set.
	 */
	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}
	
	/**
	 * JavaBean getter for createdInfo.
	 * @return The createdInfo.
	 */
	public StaffDateValue getCreatedInfo()
	{
		return createdInfo;
	}
	
	/**
	 * JavaBean setter for createdInfo.
	 * @param createdInfo The createdInfo to set.
	 */
	public void setCreatedInfo(StaffDateValue createdInfo)
	{
		this.createdInfo = createdInfo;
	}
	
	/**
	 * JavaBean getter for deletedInfo.
	 * @return The deletedInfo.
	 */
	public StaffDateValue getDeletedInfo()
	{
		return deletedInfo;
	}
	
	/**
	 * JavaBean setter for deletedInfo.
	 * @param deletedInfo The deletedInfo to set.
	 */
	public void setDeletedInfo(StaffDateValue deletedInfo)
	{
		this.deletedInfo = deletedInfo;
	}
	
	/**
	 * JavaBean getter for dayBools.
	 * @return The dayBools.
	 */
	public short getFlags()
	{
		return dayBools;
	}
	
	/**
	 * JavaBean setter for dayBools.
	 * @param dayBools The dayBools to set.
	 */
	public void setDayBools(short dayBools)
	{
		this.dayBools = dayBools;
	}
	
	/**
	 * JavaBean getter for startTime.
	 * @return The startTime.
	 */
	public FuzzyDate getStartTime()
	{
		return startTime;
	}
	
	/**
	 * JavaBean setter for startTime.
	 * @param startTime The startTime to set.
	 */
	public void setStartTime(FuzzyDate startTime)
	{
		this.startTime = startTime;
	}
	
	/**
	 * JavaBean getter for endTime.
	 * @return The endTime.
	 */
	public FuzzyDate getEndTime()
	{
		return endTime;
	}
	
	/**
	 * JavaBean setter for endTime.
	 * @param endTime The endTime to set.
	 */
	public void setEndTime(FuzzyDate endTime)
	{
		this.endTime = endTime;
	}
	
	public boolean isDeleted()
	{
		// A pattern counts as deleted once deletedInfo carries a date.
		return deletedInfo.hasDate();
	}

	public static DayTimePattern findById(String id)
	{
		EntityDatabase database = EntityDatabase.getInstance();
		DayTimePattern pattern = (DayTimePattern)database.findEntity(101, id);

		return pattern;
	}
}
