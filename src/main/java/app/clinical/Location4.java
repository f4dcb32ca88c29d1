package app.clinical;

/**
 * A place of the organisation (ward, bay, clinic ...), stored as entity type 57: its parent place,
 * description, system place type and whether patients there show their admission status.
 */
public class Location4 extends UniqueEntity
{
	public static final int ENTITY_TYPE = 57;
	public static final String TAG_NAME = "Location";
	private static final String PARENT_UNIQUE_ID_KEY = "ParentUniqueId";
	private static final String DESCRIPTION_KEY = "Description";
	private static final String SYSTEM_PLACE_TYPE_KEY = "SystemPlaceType";
	private static final String SHOW_ADMISSION_STATUS_KEY = "ShowAdmissionStatus";

	private String parentUniqueId = null;
	private String description = "";
	private long systemPlaceType = 0;
	private boolean showAdmissionStatus = false;

	public static Location4 create(String uniqueId, String parentUniqueId, String description, long systemPlaceType)
	{
		Location4 location = new Location4();
		location.setUniqueId(uniqueId);
		location.parentUniqueId = parentUniqueId;
		location.description = description;
		location.systemPlaceType = systemPlaceType;
		return location;
	}

	/**
	 * The stored location with this unique id, or null.
	 */
	public static Location4 findLocation(String uniqueId)
	{
		if (uniqueId == null || uniqueId.isEmpty())
			return null;
		Object entity = EntityDatabase.getInstance().findEntity(ENTITY_TYPE, uniqueId);
		return entity instanceof Location4 ? (Location4) entity : null;
	}

	/**
	 * The description of the location with this unique id, or fallback when there is none.
	 */
	public static String getNameOrDefault(String uniqueId, String fallback)
	{
		Location4 location = findLocation(uniqueId);
		return location == null ? fallback : location.getDescription();
	}

	public static String getNameOrUnknown(String uniqueId)
	{
		return getNameOrDefault(uniqueId, TranslationCalls.translate("Unknown"));
	}

	@Override
	public String getTagName()
	{
		return TAG_NAME;
	}

	@Override
	protected void readFields(XmlTag tag)
	{
		parentUniqueId = tag.getAttribute(PARENT_UNIQUE_ID_KEY);
		description = tag.getAttribute(DESCRIPTION_KEY, "");
		systemPlaceType = tag.getLongAttributeOr(SYSTEM_PLACE_TYPE_KEY, 0);
		showAdmissionStatus = tag.getFlagAttributeOr(SHOW_ADMISSION_STATUS_KEY, false);
	}

	@Override
	protected void writeFields(XmlTag tag, boolean complete)
	{
		if (parentUniqueId != null)
			tag.setAttribute(PARENT_UNIQUE_ID_KEY, parentUniqueId);
		tag.setAttribute(DESCRIPTION_KEY, description);
		tag.setLongAttribute(SYSTEM_PLACE_TYPE_KEY, systemPlaceType);
		tag.setYesIfTrue(SHOW_ADMISSION_STATUS_KEY, showAdmissionStatus);
	}

	public String getParentUniqueId()
	{
		return parentUniqueId;
	}

	public String getDescription()
	{
		return description;
	}

	public long getSystemPlaceType()
	{
		return systemPlaceType;
	}

	public boolean isShowAdmissionStatus()
	{
		return showAdmissionStatus;
	}
}
