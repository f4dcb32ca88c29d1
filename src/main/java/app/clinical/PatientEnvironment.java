package app.clinical;

/**
 * One "env" entry of the patient: a name and value pair kept with the record.
 */
public class PatientEnvironment
{
	public static final String TAG_NAME = "env";

	private String name = "";
	private String value = "";

	/**
	 * Reads the "Name" and "Value" attributes; absent ones read as "".
	 */
	public void read(XmlNode node)
	{
		name = node.getAttribute("Name", "");
		value = node.getAttribute("Value", "");
	}

	public XmlNode createXmlNode()
	{
		XmlTag node = new XmlTag(TAG_NAME);
		node.setAttribute("Name", name);
		node.setAttribute("Value", value);
		return node;
	}

	/**
	 * Adds one "env" node per environment to parent, in list order.
	 */
	public static void appendAll(XmlNode parent, DataList environments)
	{
		for (int i = 0; i < environments.size(); i++)
		{
			parent.addChild(((PatientEnvironment) environments.get(i)).createXmlNode());
		}
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name == null ? "" : name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value == null ? "" : value;
	}
}
