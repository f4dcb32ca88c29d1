package app.clinical;

/**
 * Loads, lists, refreshes and deletes stored entities by entity type, over the installed
 * {@link EntityDatabase}.
 */
public final class EntityStore
{
	private static final EntityStore INSTANCE = new EntityStore();

	private EntityStore()
	{
	}

	public static EntityStore getInstance()
	{
		return INSTANCE;
	}

	private static EntityDatabase database()
	{
		return EntityDatabase.getInstance();
	}

	/**
	 * The stored entity with the parts the options include, or null.
	 */
	public Entity load(int entityId, String uniqueId, NodeFilter options)
	{
		return database().findEntity(entityId, uniqueId, options);
	}

	public Entity loadDefault(int entityId, String uniqueId)
	{
		return database().findEntity(entityId, uniqueId);
	}

	public DataList loadAll(int entityId, DataList uniqueIds, NodeFilter options)
	{
		return new DataList(database().queryEntitiesByIds(entityId, uniqueIds, options));
	}

	public DataList loadByPatient(int entityId, String patientId)
	{
		// Stored under the patient's id as their search key (their storable field), as loadChildEntities finds them.
		DataList found = database().findEntities(entityId, patientId);
		return found == null ? new DataList() : found;
	}

	public DataList getIds(int entityId)
	{
		return new DataList(database().getUniqueIds(entityId));
	}

	public DataList getAllIds(int entityId)
	{
		return getIds(entityId);
	}

	public void delete(Entity entity)
	{
		DataList entities = new DataList();
		entities.add(entity);
		database().deleteEntities(entities);
	}

	/**
	 * Replaces the list's entities with their stored versions, keeping the list's order; entities
	 * no longer stored are left as they are.
	 */
	public void refresh(DataList entities)
	{
		DataList stored = database().fetchEntitiesByUniqueIds(entities);
		if (DataList.isNullOrEmpty(stored))
			return;
		for (int i = 0; i < entities.size(); i++)
		{
			String uniqueId = ((UniqueEntity)entities.get(i)).getUniqueId();
			for (int j = 0; j < stored.size(); j++)
			{
				UniqueEntity candidate = (UniqueEntity)stored.get(j);
				if (uniqueId.equals(candidate.getUniqueId()))
				{
					entities.set(i, candidate);
					break;
				}
			}
		}
	}
}
