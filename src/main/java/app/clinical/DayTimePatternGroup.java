/*
 * A named group entity, type code 102, whose members are DayTimePattern entities of type code 101.
 * Members are found by searching the entity database with this group's unique id. The name and the
 * created and deleted info are saved as tag attributes, and a date in deletedInfo marks the group
 * as deleted. DayTimePattern.isNewRecord defers to its group, so a pattern counts as new only
 * while its group is not deleted.
 */
package app.clinical;

/**
 * A named group of day time patterns.
 */
public class DayTimePatternGroup extends ItemFilterBase implements ItemHolder
{
	private String name = "";
	private StaffDateValue createdInfo = StaffDateValue.empty();
	private StaffDateValue deletedInfo = StaffDateValue.empty();

	@Override
	public int getTypeCode()
	{
		// findById looks groups up with this same code, so the two values must stay equal.
		return 102;
	}

	@Override
	public String getEntityDisplayName()
	{
		return TranslationCalls.translate("Day Time Pattern Group");
	}

	@Override
	public int getOrder()
	{
		return 473;
	}

	@Override
	public boolean isFilterActive()
	{
		return PatientListFactory.isObsEnabledForPatients();
	}

	@Override
	public boolean isNewRecord()
	{
		// Any group that is not deleted reports itself as new.
		return !isDeleted();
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
		return "DayTimePatternGroup";
	}

	public void save(XmlTag tag, boolean fullSync)
	{
		// The "Created" and "deleted" prefixes must match those used in load.
		tag.setAttribute("name", name);
		createdInfo.save(tag, "Created");
		deletedInfo.save(tag, "deleted");
	}

	public void load(XmlTag tag)
	{
		name = tag.getAttributeOr("name", "");
		createdInfo.load(tag, "Created");
		deletedInfo.load(tag, "deleted");
	}
	
	@Override
	public String getName()
	{
		return this.name;
	}
	
	/**
	 * JavaBean setter for name.
	 * @param name The name to set.
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	
	public StaffDateValue getCreatedInfo()
	{
		return this.createdInfo;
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
		return this.deletedInfo;
	}
	
	/**
	 * JavaBean setter for deletedInfo.
	 * @param deletedInfo The deletedInfo to set.
	 */
	public void setDeletedInfo(StaffDateValue deletedInfo)
	{
		this.deletedInfo = deletedInfo;
	}
	
	public boolean isDeleted()
	{
		// The group counts as deleted once deletedInfo holds a date.
		return deletedInfo.hasDate();
	}
	
	public DataList getItems()
	{
		EntityDatabase database = EntityDatabase.getInstance();
		// This searches pattern entities, type 101, by this group's unique id, which each pattern
		// holds in groupId.
		String groupId = this.getUniqueId();
		DataList child = database.searchEntities(101, groupId);
		
		return child;
	}

	public static DayTimePatternGroup findById(String id)
	{
		EntityDatabase database = EntityDatabase.getInstance();
		DayTimePatternGroup group = (DayTimePatternGroup)database.findEntity(102, id);
		
		return group;
	}
}
