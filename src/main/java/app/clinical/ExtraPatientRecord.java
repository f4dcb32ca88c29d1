package app.clinical;

/**
 * A record the server sends under the patient that the client does not read itself: the node is
 * kept as it came and written back unchanged with the patient.
 */
public class ExtraPatientRecord
{
	public static final String TAG_NAME = "ExtraRecord";

	private XmlNode node = null;

	/**
	 * Keeps the node as read.
	 */
	public void parse(XmlNode node)
	{
		this.node = node;
	}

	/**
	 * The node as read, or an empty one when nothing was read.
	 */
	public XmlNode createXmlNode()
	{
		return node != null ? node : new XmlTag(TAG_NAME);
	}
}
