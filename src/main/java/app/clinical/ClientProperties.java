package app.clinical;

/**
 * Reads and writes local client properties.
 */
public class ClientProperties
{
    private static final String SECTION_NAME = "client props";

    /**
     * The path is built once, when the class loads, so the data directory must be available before
     * first use.
     */
    private static final IniFile propertiesFile = new IniFile(AppStorage.getInstance().getDataDirectory() + "//AppClientProperties.ini");
    /**
     * The cache holds whatever type the getter that filled it stored: String, Long, Boolean or
     * DataList. Each key must be read through a single getter, or the cast on the next read fails.
     */
    private static KeyValueMap cache = new KeyValueMap();

    public static String readIniValue(ConfigKey key)
    {
        String propertyName = key.name();
        String defaultValue = key.getValue();
        return propertiesFile.getString(SECTION_NAME, propertyName, defaultValue);
    }

    public static String getString(ConfigKey key)
    {
        String result = (String)cache.get(key);
        if (result == null)
        {
            result = readIniValue(key);
            cache.put(key, result);
        }

        return result;
    }

    public static int getInt(ConfigKey key)
    {
        // The cached long is narrowed, so values outside int range keep only their low 32 bits.
        return (int)getLong(key);
    }

    public static long getLong(ConfigKey key)
    {
        Long result = (Long)cache.get(key);
        if (result == null)
        {
            // Non-numeric text makes Long.valueOf throw, and nothing is cached.
            result = Long.valueOf(readIniValue(key));
            cache.put(key, result);
        }

        return result.longValue();
    }

    public static boolean getBoolean(ConfigKey key)
    {
        Boolean result = (Boolean)cache.get(key);
        if (result == null)
        {
            // Any integer above zero is true, and zero or a negative number is false. Non-numeric
            // text throws.
            result = Integer.parseInt(readIniValue(key)) > 0;
            cache.put(key, result);
        }

        return result.booleanValue();
    }

    public static DataList getList(ConfigKey key)
    {
        DataList result = (DataList)cache.get(key);
        if (result == null)
        {
            // The list is built from the cached string, so it is split on ";" only once.
            result = StringUtils.split(getString(key), ";");
            cache.put(key, result);
        }

        return result;
    }

    public static boolean containsValue(ConfigKey key, String value)
    {
        return getList(key).contains(value);
    }

    /**
     * Applies the specified properties to ClientProperties and ensures
     * that all components that rely on them update accordingly.  Will write
     * the values to disk.
     *
     * @param props The properties to apply
     */
    public static void applyProperties(KeyValueMap props)
    {
        applyPropertiesAndSave(props, true);
    }

    public static void applyPropertiesAndSave(KeyValueMap props, boolean shouldSave)
    {
        // Set the properties
        DataList keys = props.keyList();
        for(int i = 0; i < keys.size(); i++)
        {
            String key = (String)keys.get(i);
            String value = (String)props.get(key);
            propertiesFile.setString(SECTION_NAME, key, value);
        }

        // Save
        if(shouldSave)
        {
            propertiesFile.save();
        }

        // Clear cached values, then refresh the XML tag settings from the new values. Replacing the
        // cache also drops values set through setOverride, so later reads go back to the file.
        cache = new KeyValueMap();
        XmlTag.secureEnabled = getBoolean(ConfigKey.CANONICALISE_STRINGS_IN_XML_TAG);
        XmlTag.maxSecureLength = getInt(ConfigKey.CANONICALISE_STRINGS_IN_XML_TAG_MAX_LENGTH);
    }

    public static void setOverride(ConfigKey key, Object value)
    {
        // An override lives only in the cache. It is never written to the file and is lost on the
        // next applyProperties.
        cache.put(key, value);
        Log.info(key + " is now '" + value + "'");
    }
}
