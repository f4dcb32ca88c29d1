/*
 * Adds a name and a managing-organization reference to Stu3Resource. Both are read from and
 * written to XML after the superclass has handled its own part.
 */
package app.clinical;

import java.text.ParseException;

public class CareTeam extends Stu3Resource {

	private String name = "";
	private ReferenceValue managingOrganization = null;

	@Override
	public ValidationOutcome defaultValue() {
		return null;
	}

	@Override
	public String getResourceTypeName() {
		return "CareTeam";
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void readFromElement(XmlTag e)
			throws ParseException, InvalidResourceException {
		super.readFromElement(e);
		XmlTag uu = e.getSingleChildByName("name");
		if (uu!=null)
		{
			// A name child without a value attribute gives an empty string, and with no name child
			// at all the current value is kept.
			name = uu.getAttributeOr("value", "");
		}

		XmlTag nn = e.getSingleChildByName("managingOrganization");
		if (nn != null)
		{
			managingOrganization = ReferenceValue.fromXml(nn);
		}
	}

	@Override
	public XmlTag toXmlTree()
	{
		final XmlTag e = super.toXmlTree();
		// A blank name writes no child element.
		e.setChildAttributeIfNotBlank("name", "value", name);
		e.addChildFromAdapter("managingOrganization", managingOrganization);
		return e;
	}

	public ReferenceValue getManagingOrganization() {
		return managingOrganization;
	}

	public void setManagingOrganization(ReferenceValue managingOrganization) {
		this.managingOrganization = managingOrganization;
	}
}
