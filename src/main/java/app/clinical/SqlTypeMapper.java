package app.clinical;

/**
 * SQL column list helpers; delegates to {@link SqlStatements}.
 */
public final class SqlTypeMapper
{
	private SqlTypeMapper()
	{
	}

	public static boolean equalLists(DataList left, DataList right)
	{
		return SqlStatements.equalLists(left, right);
	}
}
