package app.clinical;

/**
 * A rota slot in a patient's record (a "Slot" element, top level or inside a "Rota"), found again
 * by its unique id.
 */
public class Slot extends UniqueEntity
{
	public static final String TAG_NAME = "Slot";

	@Override
	public String getTagName()
	{
		return TAG_NAME;
	}

	/**
	 * Reads the slot from its element.
	 */
	public void parse(XmlNode node)
	{
		setUniqueId(node.getAttribute(StaffRole.UNIQUE_ID_TAG, null));
	}
}
