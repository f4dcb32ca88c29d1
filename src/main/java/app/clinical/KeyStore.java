package app.clinical;

/**
 * String values kept on the device by numeric id, as stored preferences (for example the last
 * search criteria). Not java.security.KeyStore.
 */
public final class KeyStore
{
	private KeyStore()
	{
	}

	/**
	 * Makes sure an entry exists for id, saving an empty one when there is none.
	 */
	public static void register(int id)
	{
		if (Session2.findPreference(id) == null)
		{
			Preference preference = Preference.forId(id);
			preference.setString("");
			Session2.savePreference(preference);
		}
	}

	/**
	 * The value stored under id, or null when there is none.
	 */
	public static String lookup(long id)
	{
		return Preference.getStringValue(id, null);
	}

	public static void store(long id, String value)
	{
		Preference preference = Session2.getOrCreatePreference(id);
		preference.setString(value);
		Session2.savePreference(preference);
	}
}
