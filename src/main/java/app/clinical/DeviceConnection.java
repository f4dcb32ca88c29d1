package app.clinical;

/**
 * A device linked to a patient's record (a "DeviceConnection" element): its id, name, when the
 * link expires and whether it is archived.
 */
public class DeviceConnection
{
	public static final String TAG_NAME = "DeviceConnection";
	private static final String UNIQUE_ID_KEY = "UniqueId";
	private static final String NAME_KEY = "Name";
	private static final String EXPIRY_KEY = "Expiry";
	private static final String ARCHIVED_KEY = "Archived";

	private String uniqueId = null;
	private String name = null;
	private String expiry = null;
	private boolean archived = false;

	public static DeviceConnection fromXml(XmlNode node)
	{
		DeviceConnection connection = new DeviceConnection();
		connection.uniqueId = node.getAttribute(UNIQUE_ID_KEY, null);
		connection.name = node.getAttribute(NAME_KEY, null);
		connection.expiry = node.getAttribute(EXPIRY_KEY, null);
		String archived = node.getAttribute(ARCHIVED_KEY, null);
		connection.archived = "Y".equalsIgnoreCase(archived) || "true".equalsIgnoreCase(archived);
		return connection;
	}

	public String getUniqueId()
	{
		return uniqueId;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * When the link expires, as sent; null or empty when it does not.
	 */
	public String getExpiry()
	{
		return expiry;
	}

	public boolean isArchived()
	{
		return archived;
	}
}
