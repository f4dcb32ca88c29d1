package app.clinical;

/**
 * Preset lists (for example the fluid categories offered for intake and output) kept as list
 * preferences, either for everyone or per place.
 */
public final class PresetLists
{
	private PresetLists()
	{
	}

	/** The list stored in the preference with the given id; empty when none is stored. */
	public static DataList byId(long id)
	{
		return StoredLists.getList(id);
	}

	/**
	 * The list stored for the place in the map preference with the given id, its items separated
	 * by ";"; empty when the place has none.
	 */
	public static DataList byIdForPlace(long id, String place)
	{
		Preference preference = Session2.findPreference(id);
		if (preference == null || StringUtils.isBlank(place))
			return new DataList();
		String items = (String) preference.getMap().get(place);
		return StringUtils.isBlank(items) ? new DataList() : StringUtils.split(items, ";");
	}
}
