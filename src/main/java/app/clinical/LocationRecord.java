package app.clinical;

/**
 * A location (ward, clinic or base) the user can pick, kept in the store as entity 57.
 */
public class LocationRecord extends UniqueEntity
{
	public static final String TAG_NAME = "Location";

	private String name = "";
	private String organisationUid = "";

	@Override
	public String getTagName()
	{
		return TAG_NAME;
	}

	@Override
	public UniqueEntity newInstance()
	{
		return new LocationRecord();
	}

	@Override
	public void writeFields(XmlTag tag, boolean forServer)
	{
		tag.setAttribute("Name", name);
		tag.setAttribute("OrganisationUid", organisationUid);
	}

	@Override
	public void readFields(XmlTag tag)
	{
		name = tag.getAttributeOr("Name", "");
		organisationUid = tag.getAttributeOr("OrganisationUid", "");
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name == null ? "" : name;
	}

	public String getOrganisationUid()
	{
		return organisationUid;
	}

	public void setOrganisationUid(String organisationUid)
	{
		this.organisationUid = organisationUid == null ? "" : organisationUid;
	}
}
