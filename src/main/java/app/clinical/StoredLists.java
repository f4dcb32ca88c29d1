package app.clinical;

/**
 * Lists kept on the device by preference id (for example the scheduled observations picked for the
 * patient list).
 */
public final class StoredLists
{
	private StoredLists()
	{
	}

	public static void saveItems(long id, DataList items)
	{
		Preference preference = Session2.getOrCreatePreference(id);
		preference.setList(items);
		Session2.savePreference(preference);
	}

	/**
	 * The list stored under id; empty when none is stored.
	 */
	public static DataList getList(long id)
	{
		Preference preference = Session2.findPreference(id);
		return preference == null ? new DataList() : preference.getList();
	}

	/**
	 * Removes the list stored under id.
	 */
	public static void resetItems(long id)
	{
		Session2.removePreference(id);
	}
}
