package app.clinical;

/**
 * A task's recipient entry (entity 114): the task, the staff member or group told of its updates,
 * and when the entry was made or ended. Stored under "T:" plus the task's id, so a task finds its
 * entries (Task.getLinkedRecords); also read from the patient record.
 */
public class TaskNotification extends StorableEntity
{
	public static final int ENTITY_ID = 114;

	protected String taskUid = "";
	protected String recipientUid = "";
	protected boolean groupEntry = false;
	protected StaffDateValue created = StaffDateValue.empty();
	protected StaffDateValue ended = StaffDateValue.empty();

	public TaskNotification()
	{
	}

	/**
	 * The ids of the tasks the current user is an (active, personal) recipient of.
	 */
	public static ItemSet getAll()
	{
		DataList taskIds = new DataList();
		DataList entries = EntityDatabase.getInstance().getAllEntities(ENTITY_ID);
		String staffUid = Session2.getStaffUniqueId();
		for (int i = 0; i < entries.size(); i++)
		{
			TaskNotification entry = (TaskNotification) entries.get(i);
			if (entry.isActiveFor(staffUid))
			{
				taskIds.add(entry.taskUid);
			}
		}
		ItemSet set = new ItemSet(true);
		set.setItems(taskIds);
		return set;
	}

	/** Reads an entry from its XML (the patient record's TaskNotification children). */
	public void parse(XmlTag tag)
	{
		fromData(tag);
	}

	@Override
	public String getTagName()
	{
		return "TaskNotification";
	}

	@Override
	public int getEntityId()
	{
		return ENTITY_ID;
	}

	@Override
	public int getTypeCode()
	{
		return ENTITY_ID;
	}

	/** The task finds its entries by this key. */
	@Override
	public DataList getStorableFields()
	{
		return DataList.singleton("T:" + taskUid);
	}

	@Override
	public void readFields(XmlTag tag)
	{
		taskUid = tag.getStringAttributeOr("TaskUid", "");
		recipientUid = tag.getStringAttributeOr("RecipientUid", "");
		groupEntry = tag.getFlagAttribute("IsGroup");
		created.load(tag, "Created");
		ended.load(tag, "Ended");
	}

	@Override
	public void writeFields(XmlTag tag, boolean forServer)
	{
		tag.setAttribute("TaskUid", taskUid);
		tag.setAttribute("RecipientUid", recipientUid);
		tag.setYesIfTrue("IsGroup", groupEntry);
		created.save(tag, "Created");
		ended.save(tag, "Ended");
	}

	/** True when the recipient is a group rather than one staff member. */
	public boolean isGroupEntry()
	{
		return groupEntry;
	}

	public String getTaskUid()
	{
		return taskUid;
	}

	public String getRecipientUid()
	{
		return recipientUid;
	}

	/** Not ended, and for this staff member personally. */
	public boolean isActiveFor(String staffUid)
	{
		return !groupEntry && !ended.hasDate() && recipientUid.equals(staffUid);
	}
}
