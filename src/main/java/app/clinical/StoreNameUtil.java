package app.clinical;

/**
 * Store name helpers; delegates to {@link DatabaseQueries}.
 */
public final class StoreNameUtil
{
	private StoreNameUtil()
	{
	}

	public static String joinTrimmed(String str0, String str1)
	{
		return DatabaseQueries.joinTrimmed(str0, str1);
	}
}
