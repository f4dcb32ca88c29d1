package app.clinical;

/**
 * The entity the store creates for entity type 14; it carries no fields of its own.
 */
public class UnsavedKey implements Entity
{
	public static final int ENTITY_ID = 14;

	@Override
	public int getEntityId()
	{
		return ENTITY_ID;
	}
}
