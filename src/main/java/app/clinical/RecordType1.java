package app.clinical;

/**
 * The entity the store creates for entity type 1; it carries no fields of its own.
 */
public class RecordType1 implements Entity
{
	public static final int ENTITY_ID = 1;

	@Override
	public int getEntityId()
	{
		return ENTITY_ID;
	}
}
