package app.clinical;

/**
 * The entity the store creates for entity type 49; it carries no fields of its own.
 */
public class RecordType49 implements Entity
{
	public static final int ENTITY_ID = 49;

	@Override
	public int getEntityId()
	{
		return ENTITY_ID;
	}
}
