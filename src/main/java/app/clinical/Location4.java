package app.clinical;

/**
 * A place of the organisation (ward, bay, clinic ...), stored as entity type 57: its parent place,
 * description, system place type and whether patients there show their admission status.
 */
public class Location4 extends RefreshableEntity implements LocatedItem, LabelSource
{
	public static final int ENTITY_TYPE = 57;
	public static final String TAG_NAME = "Location";
	private static final String PARENT_UNIQUE_ID_KEY = "ParentUniqueId";
	private static final String DESCRIPTION_KEY = "Description";
	private static final String SYSTEM_PLACE_TYPE_KEY = "SystemPlaceType";
	private static final String SHOW_ADMISSION_STATUS_KEY = "ShowAdmissionStatus";
	private static final String ORGANISATION_UNIQUE_ID_KEY = "OrganisationUniqueId";

	private String parentUniqueId = null;
	private String description = "";
	private long systemPlaceType = 0;
	private boolean showAdmissionStatus = false;
	private String organisationId = null;
	private Organisation organisation = null; // resolved by the patient after parsing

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

	/**
	 * The unique ids of the stored locations in scope. With filterObservations and a non-blank
	 * filter, only the location with that unique id and the locations below it; otherwise every
	 * location. With wardsOnly, only the locations no other location lies within (the wards, not
	 * the sites holding them).
	 */
	public static DataList collectIds(String filter, boolean wardsOnly, boolean filterObservations)
	{
		DataList all = EntityDatabase.getInstance().loadEntities(ENTITY_TYPE);
		java.util.HashSet parents = new java.util.HashSet();
		for (int i = 0; i < all.size(); i++)
			parents.add(((Location4) all.get(i)).getParentUniqueId());

		boolean scoped = filterObservations && !StringUtils.isBlank(filter);
		DataList ids = new DataList();
		for (int i = 0; i < all.size(); i++)
		{
			Location4 location = (Location4) all.get(i);
			if (wardsOnly && parents.contains(location.getUniqueId()))
				continue;
			if (scoped && !location.isWithin(filter, all))
				continue;
			ids.add(location.getUniqueId());
		}
		return ids;
	}

	/** Whether this location is the one with the unique id, or lies (at any depth) within it. */
	private boolean isWithin(String ancestorUid, DataList all)
	{
		Location4 current = this;
		// Bounded by the number of locations, so a cycle in the parent ids cannot loop forever.
		for (int depth = 0; current != null && depth <= all.size(); depth++)
		{
			if (ancestorUid.equals(current.getUniqueId()))
				return true;
			String parentUid = current.getParentUniqueId();
			current = null;
			for (int i = 0; parentUid != null && i < all.size(); i++)
			{
				Location4 candidate = (Location4) all.get(i);
				if (parentUid.equals(candidate.getUniqueId()))
					current = candidate;
			}
		}
		return false;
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
		organisationId = tag.getAttribute(ORGANISATION_UNIQUE_ID_KEY);
	}

	@Override
	protected void writeFields(XmlTag tag, boolean complete)
	{
		if (parentUniqueId != null)
			tag.setAttribute(PARENT_UNIQUE_ID_KEY, parentUniqueId);
		tag.setAttribute(DESCRIPTION_KEY, description);
		tag.setLongAttribute(SYSTEM_PLACE_TYPE_KEY, systemPlaceType);
		tag.setYesIfTrue(SHOW_ADMISSION_STATUS_KEY, showAdmissionStatus);
		if (organisationId != null)
			tag.setAttribute(ORGANISATION_UNIQUE_ID_KEY, organisationId);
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

	/** The unique id of the organisation the location belongs to, or null. */
	public String getOrganisationId()
	{
		return organisationId;
	}

	public Organisation getOrganisation()
	{
		return organisation;
	}

	public void setOrganisation(Organisation organisation)
	{
		this.organisation = organisation;
	}

	/** The location's name: its description. */
	@Override
	public String getLabel()
	{
		return description;
	}

	/** In pick lists (LocationField): the description, sorted by it. */
	@Override
	public String getTitle()
	{
		return description;
	}

	@Override
	public String getSortKey()
	{
		return description;
	}

	@Override
	public String getQuaternaryText()
	{
		return "";
	}

	/** The address of the organisation the location belongs to; null when that is not known. */
	@Override
	public AddressEntity getAddress()
	{
		return organisation == null ? null : organisation.getAddress();
	}

	/** The telephone number of the organisation the location belongs to; "" when that is not known. */
	@Override
	public String getIdentifier()
	{
		return organisation == null ? "" : organisation.getIdentifier();
	}

	@Override
	public Organisation getOwner()
	{
		return organisation;
	}
}
