package app.clinical;

/**
 * A stored entity kept under its unique id whose stored record is applied back onto it whole.
 */
public abstract class UniqueStorable extends StorableEntity
{
	/**
	 * Replaces this entity's fields with those of the stored record.
	 */
	public void applyData(XmlTag data)
	{
		fromData(data);
	}
}
