package app.clinical;

/**
 * The entity the store creates for entity type 114; it carries no fields of its own.
 */
public class RecordType114 implements Entity
{
	public static final int ENTITY_ID = 114;

	@Override
	public int getEntityId()
	{
		return ENTITY_ID;
	}
}
