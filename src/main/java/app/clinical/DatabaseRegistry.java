package app.clinical;

/**
 * Looks up open local databases by type; see {@link TableManager#findByType}.
 */
public final class DatabaseRegistry
{
	private DatabaseRegistry()
	{
	}

	/**
	 * The open database of this type, or null.
	 */
	public static Database find(int dbType)
	{
		return Database.findByType(dbType);
	}
}
