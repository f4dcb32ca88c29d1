/*
 * Record holding the database version number as a single-column entity whose one column is also
 * its key.
 */
package app.clinical;

import java.util.HashMap;

/**
 * Database Version information
 */
public final class DatabaseVersion extends BaseRecord
{
	private static final String VERSION_KEY = "DatabaseVersionNumber";

	/**
	 * Stays -1 until load or setVersion assigns it.
	 */
	private int version = -1;

	public DataList getColumnDefinitions()
	{
		// The column named VERSION_KEY is both the only value column and the key column in
		// getKeyColumns.
		return new DataList(new ColumnDefinition(VERSION_KEY, 3));
	}

	public ColumnList getKeyColumns()
	{
		ColumnList holder = new ColumnList();
		holder.add(VERSION_KEY);
		return holder;
	}

	public DataList getOwnerValues()
	{
		return null;
	}

	public DataList getValues()
	{
		DataList values = new DataList();

		values.add(this.version);

		return values;
	}

	public HashMap getKeyValues()
	{
		HashMap sqlValuesMap = new HashMap();

		sqlValuesMap.put(VERSION_KEY, this.version);

		return sqlValuesMap;
	}

	public int getCount()
	{
		return 53;
	}

	public void load(RecordReader inMsg)
	{
		this.version = inMsg.readInt();
	}

	public int getVersion()
	{
		return version;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}
}
