package app.clinical;

/**
 * The cached out-of-hours cases, appointments and visits; delegates to {@link EntityCache}.
 */
public final class OohCases
{
	private OohCases()
	{
	}

	public static DataList listMyCases()
	{
		return EntityCache.listOohCases();
	}

	public static DataList listAppointments()
	{
		return EntityCache.listAppointments();
	}

	public static DataList listVisits()
	{
		return EntityCache.listVisits();
	}
}
