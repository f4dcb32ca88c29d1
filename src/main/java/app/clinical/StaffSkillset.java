package app.clinical;

/**
 * One skillset of a staff role, read from and written to the role's "StaffSkillset" elements.
 */
public class StaffSkillset
{
	public static final String TAG_NAME = "StaffSkillset";
	private static final String SKILLSET_KEY = "Skillset";

	private String skillset = null;

	public void loadFrom(XmlTag tag)
	{
		skillset = tag.getAttribute(SKILLSET_KEY);
	}

	public XmlTag toXml()
	{
		XmlTag tag = new XmlTag(TAG_NAME);
		if (skillset != null)
			tag.setAttribute(SKILLSET_KEY, skillset);
		return tag;
	}

	/**
	 * The skillset's id (the pick-list entry it names).
	 */
	public String getLocationName()
	{
		return skillset;
	}
}
