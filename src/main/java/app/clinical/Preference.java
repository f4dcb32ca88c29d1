/*
 * Stores one preference, keyed by its preference id, as a map of string settings written out as
 * XML attributes beside a Type attribute holding the id. Each typed accessor pair (Int, Boolean,
 * Date, String, List, Map) converts its value to and from text under its own fixed key, so one
 * preference can hold one value of each kind. The static helpers work through Session2: those
 * taking a default use findPreference and return the default when it gives null, while the writers
 * fetch with getPreference, change the value and call savePreference. The String setting also
 * serves as a delimited set of strings or ints for the add, remove and membership helpers.
 */
package app.clinical;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;

/** A stored preference, identified by its preference id, holding its values as string attributes. */
public class Preference extends StorableEntity
{
    public static final String PREFERENCE_TAG = "Preference";

    // Preference ids.
    public static final long CODE_0 = 0;
    public static final long CODE_4 = 4;
    public static final long CODE_5 = 5;
    public static final long CODE_6 = 6;
    public static final long CODE_7 = 7;
    public static final long CODE_8 = 8;
    public static final long CODE_9 = 9;
    public static final long CODE_10 = 10;
    public static final long CODE_11 = 11;
    public static final long CODE_12 = 12;
    public static final long CODE_13 = 13;
    public static final long CODE_14 = 14;
    public static final long CODE_15 = 15;
    public static final long CODE_16 = 16;
    public static final long CODE_17 = 17;
    public static final long CODE_18 = 18;
    public static final long CODE_19 = 19;
    public static final long CODE_20 = 20;
    public static final long CODE_21 = 21;
    public static final long CODE_22 = 22;
    public static final long CODE_23 = 23;
    public static final long CODE_24 = 24;
    public static final long CODE_25 = 25;
    public static final long CODE_26 = 26;
    public static final long CODE_27 = 27;
    public static final long CODE_28 = 28;
    public static final long CODE_30 = 30;
    public static final long CODE_39 = 39;
    public static final long CODE_40 = 40;
    public static final long CODE_41 = 41;
    public static final long CODE_42 = 42;
    public static final long CODE_43 = 43;
    public static final long CODE_44 = 44;
    public static final long CODE_45 = 45;
    public static final long CODE_47 = 47;
    public static final long CODE_48 = 48;
    public static final long CODE_49 = 49;
    public static final long CODE_50 = 50;
    public static final long CODE_51 = 51;
    public static final long CODE_52 = 52;
    public static final long CODE_53 = 53;
    public static final long CODE_54 = 54;
    public static final long CODE_55 = 55;
    public static final long CODE_56 = 56;
    public static final long CODE_57 = 57;
    public static final long CODE_58 = 58;
    public static final long CODE_59 = 59;
    public static final long CODE_60 = 60;
    public static final long CODE_61 = 61;
    public static final long CODE_62 = 62;
    public static final long CODE_63 = 63;
    public static final long CODE_64 = 64;

    public static final boolean FLAG_1 = false;
    public static final boolean FLAG_2 = false;
    public static final boolean FLAG_3 = false;
    public static final boolean FLAG_4 = true;

    // Fixed field keys.
    public static final String LIST_KEY = "List";
    public static final String INT_KEY = "Int";
    public static final String MAP_KEY = "Map";
    public static final String DATE_KEY = "Date";
    public static final String BOOLEAN_KEY = "Boolean";
    public static final String STRING_KEY = "String";
    public static final String LONG_KEY = "Long";

    /**
     * Separators used by setMap and setList: ~ between a key and its value and | between items, so
     * stored keys, values and list items must not contain either.
     */
    public static final String PAIR_SEPARATOR = "~";
    public static final String ITEM_SEPARATOR = "|";

    /**
     * Format of stored dates: a 17-digit text from four-digit year down to milliseconds, used by
     * setDate and getDate.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    /**
     * The preference id, written as the Type attribute; -1 until setId or fromData sets it.
     */
    private long preferenceId = -1;
    /**
     * Setting key to string value; keys are the fixed key names, and a null value can sit here but
     * is not written by writeRecord.
     */
    private HashMap settings = new HashMap();

    /** @return a new preference with a new unique id and the given preference id - no other fields set. */
    public static Preference forId(long id)
    {
        Preference preference = new Preference();
        preference.assignNewUniqueId();
        preference.setId(id);
        return preference;
    }

    @Override
    public int getTypeCode()
    {
        return 11;
    }

    @Override
    public XmlTag toData()
    {
        return toRecord(false);
    }

    @Override
    public void loadFromData(XmlTag tag)
    {
        readData(tag);
    }

    @Override
    public DataList getStorableFields()
    {
        // The single storable field is the id prefixed by Type, so id 12 gives Type12.
        DataList storableFields = new DataList();
        storableFields.add(keyForId(preferenceId));
        return storableFields;
    }

    public static String keyForId(long id)
    {
        return "Type" + id;
    }

    /**
     * Always null, so createAdapter also returns null.
     */
    public CachedMessage getLocationName()
    {
        return null;
    }

    @Override
    public void writeRecord(XmlTag tag, boolean forSaving)
    {
        tag.setLongAttribute("Type", preferenceId);
        // Each non-null setting becomes an attribute named by its key; the order follows HashMap
        // iteration and is not fixed.
        for (Iterator iKeys = settings.keySet().iterator(); iKeys.hasNext();)
        {
            final String sKey = (String) iKeys.next();
            final String sValue = (String) settings.get(sKey);
            if (sValue != null)
            {
                tag.setAttribute(sKey, sValue);
            }
        }
    }

    @Override
    public void fromData(XmlTag tag)
    {
        // The settings are replaced by a fresh map so no value from before the read survives;
        // every attribute except Type is taken as a setting, whatever its name.
        preferenceId = tag.getLongAttribute("Type");
        settings = new HashMap();
        final HashMap hmAttributes = tag.getAttributes2();
        for (Iterator iKeys = hmAttributes.keySet().iterator(); iKeys.hasNext();)
        {
            final String sKey = (String) iKeys.next();
            if (!sKey.equals("Type"))
            {
                final String sValue = (String) hmAttributes.get(sKey);
                settings.put(sKey, sValue);
            }
        }
    }

    @Override
    public String getTagName()
    {
        return PREFERENCE_TAG;
    }

    public void setMap(HashMap map)
    {
        // Flattens the map to text such as a~1|b~2 for the entries a=1 and b=2, in HashMap
        // iteration order. The | goes before every pair but the first, judged by whether the text
        // built so far is blank; a null value is concatenated as the text null.
        String mapString = "";
        // create a string of the map
        for (Iterator iKeys = map.keySet().iterator(); iKeys.hasNext();)
        {
            final String sKey = (String) iKeys.next();
            final String sValue = (String) map.get(sKey);
            if (!StringUtils.isBlank(mapString))
                mapString += ITEM_SEPARATOR;
            mapString += sKey + PAIR_SEPARATOR + sValue;
        }
        // store it in the preference
        settings.put(MAP_KEY, mapString);
    }

    public KeyValueMap getMap()
    {
        // Reverses setMap: the stored text is split on | into items and each item on ~, the first
        // part becoming the key and the second the value, so a~1|b~2 gives a=1 and b=2.
        String mapString;
        final DataList items;
        final KeyValueMap map = new KeyValueMap();
        final int itemCount;
        // get the stored string
        mapString = (String) settings.get(MAP_KEY);
        // de-serialise it
        items = StringUtils.split(mapString, ITEM_SEPARATOR);
        // add the items to the map
        itemCount = items.size();
        for (int i = 0; i < itemCount; i++)
        {
            DataList lAndV = StringUtils.split((String) items.get(i), PAIR_SEPARATOR);
            map.put((String) lAndV.get(0), (String) lAndV.get(1));
        }
        return map;
    }

    public void setList(DataList list)
    {
        // Stores the items joined by |, so a list of x and y becomes x|y, which getList splits
        // back.
        final String sValue = DataList.join(list, ITEM_SEPARATOR);
        settings.put(LIST_KEY, sValue);
    }

    public DataList getList()
    {
        // An absent list is treated as empty text before splitting.
        String sList = ((String) settings.get(LIST_KEY));
        if (sList == null)
        {
            sList = "";
        }
        return StringUtils.split(sList, ITEM_SEPARATOR);
    }

    public DelimitedSet getListAsSet()
    {
        return new DelimitedSet(getList());
    }

    public void setInt(int value)
    {
        settings.put(INT_KEY, value + "");
    }

    public int getInt()
    {
        // With no Int stored the empty string is parsed, and Integer.parseInt throws
        // NumberFormatException for it, as it does for text outside the int range.
        String value = (String) settings.get(INT_KEY);
        if (value == null)
            value = "";
        return Integer.parseInt(value);
    }

    public void setBoolean(boolean b)
    {
        settings.put(BOOLEAN_KEY, b + "");
    }

    public boolean getBoolean()
    {
        // A missing value gives false; otherwise only the text true, in any letter case, gives
        // true.
        String value = (String) settings.get(BOOLEAN_KEY);
        if (value == null)
            return false;
        return Boolean.parseBoolean(value);
    }

    public FuzzyDate getDate()
    {
        // A missing date is parsed from empty text; a null result from FuzzyDate.parse is logged
        // with the settings map and still returned.
        String sDate = (String) settings.get(DATE_KEY);
        FuzzyDate dt;
        if (sDate == null)
            sDate = "";
        dt = FuzzyDate.parse(sDate, dateFormat);
        if (dt == null)
            Log.info("Returning null date for preference " + preferenceId + " - hmSettingAttributes = " + settings);
        return dt;
    }

    public FuzzyDate getNullableDate()
    {
        // Returns null before any parsing when no date or an empty one is stored, so getDate and
        // its log are reached only for non-empty text.
        if (StringUtils.isNullOrEmpty((String) settings.get(DATE_KEY)))
            return null;

        return getDate();
    }

    public void setDate(FuzzyDate date)
    {
        // date must not be null, since it is formatted directly.
        final String sDate = date.format(dateFormat);
        settings.put(DATE_KEY, sDate);
    }

    public void setString(String value)
    {
        // A null value is stored but skipped by writeRecord, and getString reads it back as empty.
        settings.put(STRING_KEY, value);
    }

    public String getString()
    {
        String value = (String) settings.get(STRING_KEY);
        if (value == null)
            value = "";
        return value;
    }

    public long getId()
    {
        return preferenceId;
    }

    public void setId(long id)
    {
        this.preferenceId = id;
    }

    @Override
    public UniqueEntity copy()
    {
        return new Preference();
    }

    public static String getStringValue(long id)
    {
        // Unlike the overload with a default, this fetches with Session2.getPreference instead of
        // findPreference.
        return Session2.getPreference(id).getString();
    }

    public static String getStringValue(long id, String defaultValue)
    {
        Preference preference = Session2.findPreference(id);
        if (preference == null)
            return defaultValue;

        return preference.getString();
    }

    public static void setStringValue(long id, String value)
    {
        // Fetch, update and save happen in that order; the other static setters follow the same
        // pattern.
        final Preference preference = Session2.getPreference(id);
        preference.setString(value);
        Session2.savePreference(preference);
    }

    public static FuzzyDate getDateValue(long id, FuzzyDate dfault)
    {
        final Preference preference = Session2.findPreference(id);
        if (preference == null)
            return dfault;
        else
            return preference.getDate();
    }

    public static void setDateValue(long id, FuzzyDate value)
    {
        final Preference preference = Session2.getPreference(id);
        preference.setDate(value);
        Session2.savePreference(preference);
    }

    public static void setObjectValue(long id, DelimitedSet value)
    {
        final Preference preference = Session2.getPreference(id);
        // Stores the set as its joined text in the String setting, the same place setString
        // writes, so it replaces any plain string value.
        preference.setStringSet(value);
        Session2.savePreference(preference);
    }

    public static void setDateOrClear(long id, FuzzyDate dateValue)
    {
        // A null or special date removes the whole preference, dropping every other setting it
        // held, instead of storing the date.
        if (FuzzyDate.isNullOrSpecial(dateValue))
            Session2.removePreference(id);
        else
            {
                Preference preference = Session2.getPreference(id);
                preference.setDate(dateValue);
                Session2.savePreference(preference);
            }
    }

    public static boolean getBooleanValue(long id, boolean dfault)
    {
        final Preference preference = Session2.findPreference(id);
        if (preference == null)
            return dfault;
        else
            return preference.getBoolean();
    }

    public static void setBooleanValue(long id, boolean value)
    {
        final Preference preference = Session2.getPreference(id);
        preference.setBoolean(value);
        Session2.savePreference(preference);
    }

    public static int getIntValue(long id, int dfault)
    {
        final Preference preference = Session2.findPreference(id);
        if (preference == null)
            return dfault;
        else
            return preference.getInt();
    }

    public static void setIntValue(long id, int value)
    {
        final Preference preference = Session2.getPreference(id);
        preference.setInt(value);
        Session2.savePreference(preference);
    }

    public DelimitedSet getStringList()
    {
        // Parses the String setting as a set of ints; getStringSet reads the same text as strings.
        return DelimitedSet.splitToInts(getString());
    }

    public void setStringSet(DelimitedSet list)
    {
        setString(list.join());
    }

    /** The stored ids, as getStringSet. */
    public DelimitedSet getIds()
    {
        return getStringSet();
    }

    /** The string value, as getString. */
    public String getSetting()
    {
        return getString();
    }

    public void setFlag(boolean flag)
    {
        setBoolean(flag);
    }

    public DelimitedSet getStringSet()
    {
        String sts = getString();
        // Empty or missing text gives an empty set instead of splitting empty text.
        return StringUtils.isNullOrEmpty(sts) ? new DelimitedSet() : DelimitedSet.split(sts);
    }

    public static DelimitedSet getStringListValue(long id)
    {
        final Preference preference = Session2.getPreference(id);
        return preference.getStringList();
    }

    public static void addIntValue(long id, int value)
    {
        final Preference preference = Session2.getPreference(id);
        // Reads through getStringList so the set holds ints, matching the Integer being added.
        final DelimitedSet list = preference.getStringList();
        addToSet(preference, list, Integer.valueOf(value));
    }

    public static DelimitedSet getStringSetValue(long id)
    {
        final Preference preference = Session2.getPreference(id);
        return preference.getStringSet();
    }

    public static void addStringValue(long id, String value)
    {
        final Preference preference = Session2.getPreference(id);
        final DelimitedSet list = preference.getStringSet();
        addToSet(preference, list, value);
    }

    private static void addToSet(Preference preference, DelimitedSet list, Object value)
    {
        // check the item isn't already present
        if (list.add(value))
        {
            // Saving happens only when add reports the value as new, so adding a duplicate writes
            // nothing.
            preference.setStringSet(list);
            Session2.savePreference(preference);
        }
    }

    public static void removeStringValue(long id, String value)
    {
        final Preference preference = Session2.getPreference(id);
        final DelimitedSet list = preference.getStringSet();
        removeFromSet(preference, list, value);
    }

    private static void removeFromSet(Preference preference, DelimitedSet list, Object value)
    {
        // only save if the item was present
        if (list.remove(value))
        {
            preference.setStringSet(list);
            Session2.savePreference(preference);
        }
    }

    public static void setStringMembership(long id, String value, boolean member)
    {
        // True adds the value to the String setting's set and false removes it; each branch saves
        // only when the set changed.
        if (member)
            addStringValue(id, value);
        else
            removeStringValue(id, value);
    }

    @Override
    public DisplayableMessage createAdapter()
    {
        return getLocationName();
    }
}
