package app.clinical;

/**
 * The key a staff role's local database is opened with: made on the role's first logon on this
 * device (a random session id) and stored under the role's unique id (entity type 42).
 */
public class ProxyAppointments extends StorableEntity
{
	public static final int ENTITY_ID = 42;

	private String roleUniqueId = "";
	private String deviceId = "";

	public ProxyAppointments()
	{
	}

	/** Makes this a new entry with a fresh unique id. */
	public void initialise()
	{
		initNew();
	}

	@Override
	public String getTagName()
	{
		return "ProxyAppointments";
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

	/** The role finds its entry by its unique id. */
	@Override
	public DataList getStorableFields()
	{
		return DataList.singleton(roleUniqueId);
	}

	@Override
	public void readFields(XmlTag tag)
	{
		roleUniqueId = tag.getStringAttributeOr("RoleUniqueId", "");
		deviceId = tag.getStringAttributeOr("DeviceId", "");
	}

	@Override
	public void writeFields(XmlTag tag, boolean forServer)
	{
		tag.setAttribute("RoleUniqueId", roleUniqueId);
		tag.setAttribute("DeviceId", deviceId);
	}

	public void setRoleUniqueId(String roleUniqueId)
	{
		this.roleUniqueId = roleUniqueId;
	}

	public void setUserUniqueId(String roleUniqueId)
	{
		setRoleUniqueId(roleUniqueId);
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public void setSessionId(String deviceId)
	{
		setDeviceId(deviceId);
	}

	/** The key the role's database is opened with. */
	public String getKey()
	{
		return deviceId;
	}

	public String getSessionKey()
	{
		return getKey();
	}
}
