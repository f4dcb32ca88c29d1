package app.clinical;

import java.util.HashMap;

/**
 * EntityValueMapping is a mapping between an EntityID and the value stored for it
 */

public class EntityValueMapping extends BaseRecord
{
	/**
	 * -1 means unset.
	 */
	private int entityId=-1;
	private int value=-1;

	static private Object lock = new Object();


	public EntityValueMapping(){}


	public EntityValueMapping(int entityId, int value)
	{
		this.entityId = entityId;
		this.value = value;
	}

	public int getMappedEntityId()
	{
		return this.entityId;
	}

	public void setEntityId(int entityID)
	{
		this.entityId = entityID;
	}

	public int getValue()
	{
		return this.value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}

	public int getCount()
	{
		// The same number is used by ensureLoaded, so keep the two equal.
		return 32;
	}

	public DataList getColumnDefinitions()
	{
		return EntityMappingDefinition.buildIndex().getColumns();
	}

	/**
	 * adds to the sql value map the valueToSave
	 */
	public HashMap getKeyValues()
	{
		HashMap sqlValuesMap = new HashMap();
		sqlValuesMap.put("EntityID", this.entityId);
		return sqlValuesMap;
	}

	public DataList getOwnerValues()
	{
		return null;
	}

	public ColumnList getKeyColumns()
	{
		ColumnList holder = new ColumnList();
		holder.add("EntityID");
		return holder;
	}

	/**
	 * used to load the fields
	 */
	public void load(RecordReader inMsg)
	{
		// Read order is entityId then value, matching getValues.
		this.entityId = inMsg.readInt();
		this.value = inMsg.readInt();
	}

	public DataList getValues()
	{
		DataList values = new DataList();

		values.add(this.entityId);
		values.add(this.value);

		return values;
	}

	/**
	 * Puts the value for the entityID provided in the database.
	 */
	static public boolean put(int entityId, int value)
	{
		ensureLoaded();

		// The cache is updated before saving and keeps the value even if saveEntity returns false.
		Session2.getCacheStore().getEntityMappings().put(entityId, value);

		EntityValueMapping mapping = new EntityValueMapping(entityId, value);
		return CodeRepository.getInstance().saveEntity(mapping);
	}

	/**
	 * Get the original value for a entity
	 */
	static public int get(int entityId)
	{
		ensureLoaded();

		Integer result = (Integer)Session2.getCacheStore().getEntityMappings().get(entityId);

		if(result==null)
		{
			// A missing entity and a stored -1 both give -1, so contains treats both as absent.
			return -1;
		}

		return result;
	}

	/**
	 * Determine whether a value is stored for an entity
	 */
	static public boolean contains(int entityId)
	{
		return get(entityId) != -1;
	}

	static public int getInt(int entityId)
	{
		return get(entityId);
	}

	static public boolean putInt(int entityId, Integer value)
	{
		return put(entityId, value);
	}

	/** The stored reference data version of a record source, -1 when none. */
	static public int getVersion(int recordSourceId)
	{
		return get(recordSourceId);
	}

	static public boolean setVersion(int recordSourceId, int version)
	{
		return put(recordSourceId, version);
	}

	private static void ensureLoaded()
	{
		// Under the lock, loads every mapping into the cache store once. Later calls change
		// nothing while the mappings are set.
		synchronized (lock)
		{
			if(Session2.getCacheStore().getEntityMappings()==null)
			{
				// load mappings
				HashMap mappings = new HashMap();
				DataList allMappings = CodeRepository.getInstance().getAllEntities(32);
				int mappingSize = allMappings.size();
				for(int i = 0; i < mappingSize; i++)
				{
					EntityValueMapping mapping = (EntityValueMapping)allMappings.get(i);
					int key = mapping.getMappedEntityId();
					int value = mapping.getValue();
					mappings.put(key, value);
				}

				Session2.getCacheStore().setEntityMappings(mappings);
			}
		}
	}
}
