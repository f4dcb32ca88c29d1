package app.clinical;

/**
 * The entity the store creates for entity type 42; it carries no fields of its own.
 */
public class RecordType42 implements Entity
{
	public static final int ENTITY_ID = 42;

	@Override
	public int getEntityId()
	{
		return ENTITY_ID;
	}
}
