/*
 * Persistent separator record that holds only a title, stored in the Title attribute, and is
 * always enabled.
 */
package app.clinical;

public class SeparatorItem extends PersistentRecord
{
	public static final String SEPARATOR_NAME = "Separator";

	private String title = null;

	@Override
	public void readFields(XmlTag tag)
	{
		this.title = tag.getAttribute("Title");
	}

	@Override
	public void writeFields(XmlTag tag)
	{
		tag.setAttributeIfNotBlank("Title", this.title);
	}

	@Override
	public String getName() {
		return SEPARATOR_NAME;
	}

	public String getTitle()
	{
		return title;
	}

	@Override
	public boolean isEnabled()
	{
		return true;
	}
}
