package app.clinical;

/**
 * A local database opened by the entity store; see {@link TableManager} for its details and the
 * registry of open databases.
 */
public class Database extends TableManager
{
	public Database(int dbType, String suffix, String path)
	{
		super(dbType, suffix, path);
	}
}
