package app.clinical;

/**
 * Names shared by the local stores; see {@link DatabaseQueries}.
 */
public final class StoreConstants
{
	private StoreConstants()
	{
	}

	public static final String LOCAL_DATABASE_DELETED = DatabaseQueries.LOCAL_DATABASE_DELETED;
}
