package app.clinical;

/**
 * Brings the tables of every open local database up to the current table definitions.
 */
public final class TableVersionChecker
{
	private TableVersionChecker()
	{
	}

	public static void checkTableVersions()
	{
		DataList databases = EntityDatabase.getInstance().getOpenDatabases();
		for (int i = 0; i < databases.size(); i++)
		{
			Database db = (Database)databases.get(i);
			DataList tables = db.getEntityIds();
			for (int t = 0; t < tables.size(); t++)
			{
				((EntityBase)tables.get(t)).migrateSchema(db);
			}
		}
	}
}
