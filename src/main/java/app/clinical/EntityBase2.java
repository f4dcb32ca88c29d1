package app.clinical;

import java.util.HashMap;

/**
 * Base of the records kept as table rows: a record loads itself from a row and lists the values,
 * keys and filters its table stores. The list hooks default to none.
 */
public abstract class EntityBase2 implements WorkingStorable
{
	/**
	 * Whether this row is kept in the local cache; reference files carry it as their first cell.
	 */
	private boolean cacheable = true;

	@Override
	public boolean isCacheable()
	{
		return cacheable;
	}

	public void setCacheable(boolean cacheable)
	{
		this.cacheable = cacheable;
	}

	public void setRowFlag(boolean cacheable)
	{
		setCacheable(cacheable);
	}

	/**
	 * Reads this record's fields from the current row.
	 */
	public abstract void load(RecordReader reader) throws java.io.IOException, java.sql.SQLException;

	/**
	 * The entity type the database calls pass for this kind of row (the tag map holds only
	 * UniqueEntity kinds); -1 for none.
	 */
	public int getCount()
	{
		return -1;
	}

	@Override
	public int getEntityId()
	{
		return getCount();
	}

	/**
	 * Column name to value of the stored fields.
	 */
	public HashMap getValueMap()
	{
		return new HashMap();
	}

	public DataList getValues()
	{
		return new DataList(getValueMap().values());
	}

	public HashMap toMap()
	{
		return getValueMap();
	}

	public DataList toRow()
	{
		return getValues();
	}

	public DataList getFieldList()
	{
		return new DataList(getValueMap().keySet());
	}

	/**
	 * The columns that identify a row; none by default.
	 */
	public DataList getUniqueKeys()
	{
		return new DataList();
	}

	/**
	 * The key columns; null when the table has none (no unique index is built).
	 */
	public StringListHolder getUniqueIdFilter()
	{
		return null;
	}

	public DataList getFilters()
	{
		return new DataList();
	}

	/**
	 * The table's column definitions: those getFieldList gives, with a plain field name taken as a
	 * text column.
	 */
	public DataList getColumns()
	{
		DataList columns = new DataList();
		DataList fields = getFieldList();
		for (int i = 0; i < fields.size(); i++)
		{
			Object field = fields.get(i);
			if (field instanceof ColumnDefinition)
			{
				columns.add(field);
			}
			else
			{
				columns.add(new ColumnDefinition((String)field, ColumnDefinition.TYPE_TEXT));
			}
		}
		return columns;
	}

	/**
	 * The column definitions a copy's text columns are cleared among (each cleared column must be
	 * of a text type).
	 */
	public DataList getStringColumns()
	{
		return getColumns();
	}

	/**
	 * The names of the columns that identify a row.
	 */
	public StringListHolder getKeyColumns()
	{
		return getUniqueIdFilter();
	}

	/**
	 * The unique index the tables of this kind carry: the one ObjectTableStore builds on the key
	 * columns, which renameTable renames with the table.
	 */
	@Override
	public StringListHolder getUniqueIndex()
	{
		return getKeyColumns();
	}

	/**
	 * The table's columns, in the order the queries select and load reads them.
	 */
	@Override
	public DataList getColumnDefinitions()
	{
		return getColumns();
	}

	/**
	 * The key columns (getKeyColumns) as column definitions; the queries find rows by them. A
	 * record without key columns is found, as it is saved, by the columns of its value map.
	 */
	@Override
	public DataList getIdColumns()
	{
		DataList ids = new DataList();
		StringListHolder keys = getKeyColumns();
		java.util.Collection names = keys != null ? keys.getValues() : getValueMap().keySet();
		DataList columns = getColumns();
		for (int i = 0; i < columns.size(); i++)
		{
			ColumnDefinition column = (ColumnDefinition) columns.get(i);
			if (names.contains(column.getColumnName()))
			{
				ids.add(column);
			}
		}
		return ids;
	}

	/**
	 * Each row read into a new record of this type, in row order.
	 */
	@Override
	public DataList readFromStream(RecordReader reader, NodeFilter filter)
	{
		DataList rows = new DataList();
		while (reader.next())
		{
			EntityBase2 row = (EntityBase2) EntityDatabase.createEntity(getEntityId());
			try
			{
				row.load(reader);
			}
			catch (java.io.IOException | java.sql.SQLException e)
			{
				DiagnosticLog.logException(e);
				throw new IllegalStateException("A row could not be read", e);
			}
			rows.add(row);
		}
		return rows;
	}

	/**
	 * The row's values, as toRow (getValues unless a record builds its row itself).
	 */
	public DataList getValueList()
	{
		return toRow();
	}
}
