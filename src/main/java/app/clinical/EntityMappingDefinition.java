package app.clinical;

/**
 * The table definition of entity value mappings (entity 32): the {@link EntityVersionDefinition}
 * singleton, whose columns are the entity id and its value.
 */
public final class EntityMappingDefinition
{
	private EntityMappingDefinition()
	{
	}

	public static EntityVersionDefinition buildIndex()
	{
		return EntityVersionDefinition.buildIndex();
	}
}
