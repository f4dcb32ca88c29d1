package app.clinical;

/**
 * A preference of an organisation together with its setting.
 *
 */
public class OrganisationPreference extends UniqueEntity
{
	/**
	 * PREFERENCE_KEY is the attribute name and PREFERENCE_TAG the element name, both "Preference".
	 */
	public static final String OrganisationPreferences = "OrganisationPreferences";
	private static final String PREFERENCE_KEY = "Preference";
	public static final String PREFERENCE_TAG = "Preference";
	public static final String SETTING_TAG = "Setting";

	private static final String TRUE_VALUE = "true";
	private static final String FALSE_VALUE = "false";
	public static final String NO_TEXT = "No";
	public static final String START_TEXT = "Start";
	public static final String SAVE_TEXT = "Save";
	public static final String SAVE_TEAM_TEXT = "SaveTeam";
	public static final String SETTING_SEPARATOR = ";";
	
	private String preference = StringUtils.EMPTY_STRING;
	private String setting = StringUtils.EMPTY_STRING;

	/**
	 * @return the preference
	 */
	public String getPreference()
	{
		return preference;
	}

	/**
	 * Sets the value of the preference property.
	 *
	 * @param preference the preference to set
	 */
	public void setPreference(final String preference)
	{
		this.preference = preference;
	}

	/**
	 * @return the setting
	 */
	public String getSetting()
	{
		return setting;
	}

	/**
	 * Sets the value of the setting property.
	 *
	 * @param setting the setting to set
	 */
	public void setSetting(final String setting)
	{
		this.setting = setting;
	}

	/**
	 * Instance method that ignores this and does not call initNew.
	 */
	public OrganisationPreference create(String preference, String setting)
	{
		OrganisationPreference newObject = new OrganisationPreference();
		newObject.preference = preference;
		newObject.setting = setting;
		return newObject;
	}

	@Override
	public void writeFields(XmlTag tag, boolean writeAllFields)
	{
		tag.setAttribute(PREFERENCE_KEY, preference);
		tag.setAttribute(SETTING_TAG, setting);
	}

	@Override
	public void readFields(XmlTag tag)
	{
		// Missing attributes read back as empty strings.
		preference = tag.getAttributeOrEmpty(PREFERENCE_KEY);
		setting = tag.getAttributeOrEmpty(SETTING_TAG);
	}

	@Override
	public String getTagName()
	{
		return PREFERENCE_TAG;
	}

	@Override
	public UniqueEntity newInstance()
	{
		return new OrganisationPreference();
	}


	/**
	 * Only the exact text "true" yields true. Empty, null, "TRUE" or any other text yields false;
	 * all but "false" also log a warning.
	 */
	public boolean getBooleanValue()
	{
		boolean value = false;
		if (StringUtils.isEmpty(setting))
		{
			Log.warn("Invalid boolean setting. Setting is empty or null.");
		}
		else if (setting.equals(TRUE_VALUE))
		{
			value = true;
		}
		else if (setting.equals(FALSE_VALUE))
		{
			value = false;
		}
		else
		{
			Log.warn("Invalid boolean setting " + setting);
		}

		return value;
	}


	/**
	 * An empty setting gives an empty list. Otherwise it is split on ";", e.g. "a;b" gives [a, b].
	 */
	public DataList getListValue()
	{
		DataList list = new DataList();

		if(!StringUtils.isEmpty(setting))
		{
			list = StringUtils.split(setting, SETTING_SEPARATOR);
		}		
		
		return list;
	}


	/**
	 * Returns -1 for an empty setting. Non-numeric text throws NumberFormatException, e.g. "12"
	 * gives 12 but "x" throws.
	 */
	public int getIntValue()
	{
		int value = -1;
		
		if(!StringUtils.isEmpty(setting))
		{
			value = Integer.valueOf(setting);
		}
		
		return value;
	}

	/**
	 * Tokens with an even index are considered keys, with the following token being the value
	 * The keys are strings which are converted to Longs
	 * Note that the returned KeyValueMap has a default size of 1 even if no items are in the map
	 * @return Map of keys and values
	 */
	public KeyValueMap getLongStringMap()
	{
		Tokenizer tokens = Tokenizer.of(setting, SETTING_SEPARATOR);
		// For example, "1;x;2;y" has 4 tokens, giving capacity 3 and the map {1: "x", 2: "y"}.
		KeyValueMap options = new KeyValueMap(tokens.countTokens() / 2 + 1);
		
		while (tokens.hasMoreTokens())
		{
			String key = tokens.nextToken();
			String value = tokens.nextToken();
			
			// A non-numeric key throws NumberFormatException from Long.parseLong.
			options.put(Long.parseLong(key), value);			
		}
	
		tokens.recycle();
		
		return options;
	}	

	/** The setting as a map of numeric keys to text (see getLongStringMap). */
	public KeyValueMap getValues()
	{
		return getLongStringMap();
	}

}
