package app.clinical;

import java.sql.SQLException;

/**
 * The storage of one entity type: its table in a local database and the SQL that reads, writes,
 * indexes and migrates it.
 */
public abstract class EntityBase implements TableInfo
{
	private final int entityId;

	public EntityBase(int entityId)
	{
		this.entityId = entityId;
	}

	public int getEntityId()
	{
		return entityId;
	}

	/**
	 * The table is named by the entity type's tag name.
	 */
	@Override
	public String getTableName()
	{
		return EntityDatabase.getInstance().getEntityTag(entityId);
	}

	public String getDbName()
	{
		return getTableName();
	}

	public String getEntityName()
	{
		return EntityDatabase.getTagNameForEntity(entityId);
	}

	/**
	 * The index name is the table name and the index's columns joined by "_".
	 */
	protected String buildIndexNameFor(StringListHolder index, String tableName)
	{
		StringBuilder name = new StringBuilder(tableName);
		DataList columns = index.getValues();
		for (int i = 0; i < columns.size(); i++)
			name.append('_').append(columns.get(i));
		return name.toString();
	}

	public DataList getRecords()
	{
		return loadAll();
	}

	public long countRows(DataStore store, String tableName) throws SQLException
	{
		return store.query("SELECT COUNT(1) FROM " + tableName).readLong();
	}

	/**
	 * Drops every index getIndexNames lists.
	 */
	public void dropAllIndexes(DataStore store)
	{
		DataList names = getIndexNames(store);
		for (int i = 0; i < names.size(); i++)
			dropIndex(store, (String)names.get(i));
	}

	public abstract boolean createTableIfMissing(Database db);

	public abstract boolean tableExists(DataStore store);

	public abstract boolean renameTable(String newName);

	public abstract void dropTable();

	public abstract boolean createIndexes(DataStore store);

	public abstract DataList getIndexNames(DataStore store);

	public abstract void dropIndex(DataStore store, String indexName);

	public abstract void migrateSchema(Database db);

	public abstract DataList getColumnNames(Database store) throws SQLException;

	public abstract void addColumn(Database store, ColumnDefinition col);

	public abstract DataList queryRows(DataList ids, NodeFilter filter);

	public DataList queryByIds(DataList ids, NodeFilter filter)
	{
		return queryRows(ids, filter);
	}

	public abstract DataList loadAll();

	public abstract boolean saveEntity(Entity entity);

	public abstract boolean saveEntities(DataList entities, boolean dontCallAdd);

	public abstract boolean saveEntityAs(Entity entity, String newId);

	public abstract boolean saveRows(DataList rows);

	public abstract boolean deleteEntity(Entity entity);

	public abstract String toKey(Object object);
}
