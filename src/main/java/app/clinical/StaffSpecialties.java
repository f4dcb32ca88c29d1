package app.clinical;

/**
 * The specialties of a staff role: the role's "Specialties" element with one "Specialty" child
 * each.
 */
public class StaffSpecialties
{
	public static final String TAG_NAME = "Specialties";

	private DataList specialtyList = new DataList();

	/**
	 * Replaces the list with the specialties under tag.
	 */
	public void loadFrom(XmlTag tag)
	{
		specialtyList = new DataList();
		DataList nodes = tag.getChildrenByName(Specialty.TAG_NAME);
		for (int i = 0; i < nodes.size(); i++)
		{
			Specialty specialty = new Specialty();
			specialty.readFrom((XmlTag) nodes.get(i));
			specialtyList.add(specialty);
		}
	}

	public XmlTag toXml()
	{
		XmlTag tag = new XmlTag(TAG_NAME);
		for (int i = 0; i < specialtyList.size(); i++)
		{
			tag.addChild(((Specialty) specialtyList.get(i)).toRecord(true));
		}
		return tag;
	}

	public DataList getSpecialtyList()
	{
		return specialtyList;
	}
}
