package app.clinical;

/**
 * The entity the store creates for entity type 14: a key assigned to an entity not yet saved.
 */
public class UnsavedKey extends EntityBase2
{
	public static final int ENTITY_ID = 14;

	/** The key assigned (an "UNSAVED_n" id), the row's only column. */
	private String uniqueId = null;

	@Override
	public int getEntityId()
	{
		return ENTITY_ID;
	}

	/** Its table (ASSIGNEDKEYS) is an object table, so it has a row layout: the key alone. */
	@Override
	public DataList getColumns()
	{
		DataList columns = new DataList();
		columns.add(new ColumnDefinition("UniqueId", 0, 64L, false, false));
		return columns;
	}

	@Override
	public StringListHolder getUniqueIdFilter()
	{
		StringListHolder filter = new StringListHolder();
		filter.add("UniqueId");
		return filter;
	}

	@Override
	public void load(RecordReader reader)
	{
		uniqueId = reader.readString();
	}

	@Override
	public DataList getValues()
	{
		DataList values = new DataList();
		values.add(uniqueId);
		return values;
	}
}
