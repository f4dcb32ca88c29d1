package app.clinical;

/**
 * The entity the store creates for entity type 120; it carries no fields of its own.
 */
public class RecordType120 implements Entity
{
	public static final int ENTITY_ID = 120;

	@Override
	public int getEntityId()
	{
		return ENTITY_ID;
	}
}
