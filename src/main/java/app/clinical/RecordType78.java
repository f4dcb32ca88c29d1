package app.clinical;

/**
 * The entity the store creates for entity type 78; it carries no fields of its own.
 */
public class RecordType78 implements Entity
{
	public static final int ENTITY_ID = 78;

	@Override
	public int getEntityId()
	{
		return ENTITY_ID;
	}
}
