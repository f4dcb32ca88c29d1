/*
 * Stores a general-purpose entity: a numeric type id plus a map of string attributes. Each
 * attribute is written as an XML attribute beside Type and read back from every tag attribute
 * except Type. Typed accessors keep booleans, longs and strings under fixed keys. The
 * structured-tag, key-value and app id views all read and write the same String attribute, so
 * setting one replaces the others. Static helpers hash every ordered three-character combination
 * of a string, and later find one combination's hash again from its positions, recovering the
 * string's length from the number of stored hashes.
 */
package app.clinical;

import java.util.HashMap;
import java.util.Set;

public class MiscellaneousEntry extends StorableEntity
{
	/**
	 * Bounds on the string length getMemorableInfoCount accepts: a length of 8 gives 56 hashes and
	 * a length of 30 gives 4060.
	 */
	public static final int MIN_MEMORABLE_COUNT = 8;
	public static final int MAX_MEMORABLE_COUNT = 30;
	public static final String HASH_SEPARATOR = ";";
	public static final String TAG_MISCELLANEOUS = "Miscellaneous";
	public static final String ROOT_TAG = "Root";
	public static final String UNIT_CHANGE_TAG = "UnitChange";
	public static final String UNIQUE_ID_KEY = "UniqueId";
	public static final String OLD_ORG_ID_KEY = "OldOrgId";
	
	public static final int TYPE_ID_1 = 1;
	public static final int TYPE_ID_2 = 2;
	public static final int TYPE_ID_3 = 3;
	public static final int TYPE_ID_4 = 4;
	public static final int TYPE_ID_5 = 5;
	public static final int TYPE_ID_6 = 6;
	public static final int TYPE_ID_7 = 7;
	public static final int TYPE_ID_10 = 10;
	public static final int TYPE_ID_11 = 11;
	public static final int TYPE_ID_13 = 13;
	public static final int TYPE_ID_14 = 14;
	public static final int TYPE_ID_15 = 15;
	public static final int TYPE_ID_16 = 16;
	public static final int TYPE_ID_17 = 17;
	public static final int TYPE_ID_18 = 18;
	public static final int TYPE_ID_19 = 19;
	public static final int TYPE_ID_20 = 20;
	public static final int TYPE_ID_21 = 21;

	/**
	 * -1 until create or readFields sets it.
	 */
	private long typeId = -1L;
	/**
	 * Maps attribute name to string value. readFields replaces the whole map.
	 */
	private HashMap attributes = new HashMap();
	
	@Override
	public int getTypeCode()
	{
		return 48;
	}
	
	public static MiscellaneousEntry create(long typeId)
	{
		MiscellaneousEntry entry = new MiscellaneousEntry();
		entry.assignNewUniqueId();
		entry.setTypeId(typeId);
		
		return entry;
	}

	public DataList getFilters()
	{
		return null;
	}

	public StringListHolder getUniqueIdFilter()
	{
		return null;
	}

	@Override
	public XmlTag toData()
	{
		return toElement(false);
	}

	@Override
	public void loadData(XmlTag element)
	{
		fromData(element);
	}

	@Override
	public DataList getStorableFields()
	{
		DataList storableFields = new DataList();
		// The one storable field is derived from the type, e.g. type 5 gives "Type5".
		storableFields.add(typeKey(typeId));
		return storableFields;
	}
	
	public static String typeKey(long typeId)
	{
		return "Type" + typeId;
	}

	public CachedMessage getOwner()
	{
		return null;
	}

	@Override
	public void writeFields(XmlTag tag, boolean clientSide)
	{
		tag.setLongAttribute("Type", typeId);
		// Null values are skipped, so they are not written and read back as absent.
		for(String key: (Set<String>)attributes.keySet())
		{
			String value = (String)attributes.get(key);
			if(value != null)
				tag.setStringAttribute(key, value);
		}
	}

	@Override
	public void readFields(XmlTag tag)
	{
		typeId = tag.getLongAttribute("Type");
		// A fresh map drops any attribute that is not present in this tag.
		attributes = new HashMap();
		HashMap keysAndValues = tag.getAttributes2();
		for(String key: (Set<String>)keysAndValues.keySet())
		{
			// Type is already held in typeId, so it is kept out of the map and not written twice.
			if(key.equals("Type"))
				continue;
			String value = (String)keysAndValues.get(key);
			attributes.put(key, value);
		}
	}

	public int getTypeId()
	{
		// Narrowing cast: a type id outside the int range loses its high bits.
		return (int) typeId;
	}

	public void setTypeId(long typeId)
	{
		this.typeId = typeId;
	}
	
	public void putBoolean(boolean bool)
	{
		attributes.put("Boolean", bool + "");
	}

	/** Whether the flag is set: the stored boolean, false when none is stored. */
	public boolean isSet()
	{
		return getBoolean();
	}

	/** The stored list, "|"-separated; empty when none is stored. */
	public DataList getList()
	{
		String value = (String)attributes.get("List");
		if(value == null)
			value = "";
		return StringUtils.split(value, "|");
	}

	public boolean getBoolean()
	{
		return getBooleanOr(false);
	}

	public boolean getBooleanOr(boolean defaultTo)
	{
		String val = (String)attributes.get("Boolean");
		if(val == null)
			return defaultTo;
		// Any stored text other than "true", in any letter case, reads as false.
		return Boolean.parseBoolean(val);
	}

	@Override
	public String getTagName()
	{
		return TAG_MISCELLANEOUS;
	}

	@Override
	public UniqueEntity createBlank()
	{
		return new MiscellaneousEntry();
	}
	
	public int getTypeNumber()
	{
		return TYPE_ID_1;
	}
	
	public void setString(String string)
	{
		attributes.put("String", string);
	}

	public String getString()
	{
		String value = (String)attributes.get("String");
		if(value == null)
			value = "";
		return value;
	}
	
	public XmlTag getStructuredTag()
	{
		String xml = getString();
		// When no string is stored, an empty Root tag is returned instead of parsing blank text.
		if(StringUtils.isBlank(xml))
			return new XmlTag(ROOT_TAG);
		
		return XmlTag.parse(xml);
	}
	
	public void setStructuredTag(XmlTag xml)
	{
		setString(xml.serialize());
	}

	public KeyValueMap getKey()
	{
		String keyValues = getString();
		// Blank text gives an empty map; otherwise the shared String attribute is parsed as
		// key-values.
		if(StringUtils.isBlank(keyValues))
			return new KeyValueMap();
		return KeyValueMap.parseKeyValues(keyValues);
	}
	
	public void setKey(KeyValueMap map)
	{
		setString(map.toKeyValueString());
	}

	public StringCollection getAppId()
	{
		String map = getString();
		if(StringUtils.isBlank(map))
			return new StringCollection();
		return StringCollection.split(map);
	}
	
	public void setAppId(StringCollection map)
	{
		setString(map.join());
	}

	public void setLongValue(long value)
	{
		attributes.put("Long", value + "");
	}

	public long getLongValue()
	{
		String number = (String)attributes.get("Long");
		// With no stored Long value, the empty string reaches Long.parseLong, which throws
		// NumberFormatException.
		if(number == null)
			number = "";
		return Long.parseLong(number);
	}
	
	// Hashes every combination of three characters (in order of position), joined by HASH_SEPARATOR.
	public static String getAllTripleHashes(String string)
	{
		// Lowercasing first makes the hashes case-insensitive. For "abcd" the combinations run
		// abc, abd, acd, bcd, giving four hashes; n characters give n choose 3.
		char[] characters = string.toLowerCase().toCharArray();
		int length = characters.length;
		StringBuilder hashes = new StringBuilder();
		char[] triple = new char[3];
		for(int i = 0; i < length; i++)
			 for(int j = i + 1; j < length; j++)
			     for(int k = j + 1; k < length; k++)
			     {
			    	 triple[0] = characters[i];
			    	 triple[1] = characters[j];
			    	 triple[2] = characters[k];
			    	 String hash = hashTriplet(triple);
			    	 if(hashes.length() > 0)
			    		 hashes.append(HASH_SEPARATOR);
			    	 hashes.append(hash);
			     }
		return hashes.toString();
	}
	
	public static String getHashForPositions(int a, int b, int c, DataList hashes)
	{
		// Positions are zero-based and must satisfy a < b < c, in the same loop order as
		// getAllTripleHashes. The string length is recovered from the hash count.
		int index = indexOfTriplet(a, b, c, getMemorableInfoCount(hashes));
		return (String)hashes.get(index);
	}
	
	private static int indexOfTriplet(int x, int y, int z, int n)
	{
		// Counts combinations in the same nested order as getAllTripleHashes. With n = 8, (0,1,2)
		// is index 0, (0,1,3) is 1 and (5,6,7) is 55. -1 means no such combination exists below n.
		int index = 0;
		for(int i = 0; i < n; i++)
			 for(int j = i + 1; j < n; j++)
			     for(int k = j + 1; k < n; k++)
			     {
			    	 if(i == x && j == y && k == z)
			    		 return index;
			    	 index++;
			     }
		return -1;
	}
	
	public static String hashTriplet(char[] triplet)
	{
		return CryptoUtil.hashPassword(triplet);
	}

	// Finds the length n whose number of three-character combinations (n choose 3) matches the stored hash count.
	public static int getMemorableInfoCount(DataList storedHashes)
	{
		int storedHashCount = storedHashes.size();
		int count = -1;
		// i(i-1)(i-2)/6 is i choose 3; e.g. 120 stored hashes match i = 10.
		for(int i = MIN_MEMORABLE_COUNT; i <= MAX_MEMORABLE_COUNT; i++)
			if( i * (i - 1) * (i - 2) / 6 == storedHashCount)
			{
				count = i;
				break;
			}
		// No length in range matched, so the error is logged and -1 is returned to the caller.
		if(count == -1)
			DiagnosticLog.logErrorMessage("Unexpected number of memorable information hashes " + storedHashCount);
		return count;
	}

	public OutlineItem getOwnerInterface()
	{
		return getOwner();
	}
}
