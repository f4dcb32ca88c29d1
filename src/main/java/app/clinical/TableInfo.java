package app.clinical;

/**
 * The table that stores a kind of record.
 */
public interface TableInfo
{
	public String getTableName();
}
