package app.clinical;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adds utility methods for adding values to keyed Lists, getting values keyed by
 * int or long and converting to and from delimited Strings
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public class KeyValueMap<K, V> extends HashMap<K, V> {

  /**
   * Create a new HashMap pre-sized to contain size n
   *
   * @param n the initial capacity
   */
  public KeyValueMap(int n) {
    super(n);
  }

  /**
   * Create a new KeyValueMap
   */
  public KeyValueMap() {
    super();
  }

  /**
   * Copy constructor, shallow copy
   *
   * @param m the HashMap of values to populate this new instance
   */
  public KeyValueMap(Map<? extends K, ? extends V> m) { super(m); }

  /**
   * put for the untyped keys and values of the helpers below.
   */
  @SuppressWarnings("unchecked")
  private Object putRaw(Object key, Object value) {
    return put((K) key, (V) value);
  }

  /**
   * Put if value is not null.
   *
   * @param key the key
   * @param value the value
   */
  public void putIfNotNull(Object key, Object value) {
    if (value != null) {
      putRaw(key, value);
    }
  }

  /**
   * Put a boxed long value for the key
   *
   * @param key the key
   * @param val the long value
   * @return the previous value for the key
   */
  public Long putLong(Object key, long val) {
    return (Long)putRaw(key, new Long(val));
  }

  /**
   * Does this HashMap contain any of the given keys
   *
   * @param keys a List of keys
   * @return true if any of the keys appear in this map
   */
  public boolean containsAnyKey(DataList keys) {
    for (int i = 0, len = keys.size(); i < len; i++) {
      if (containsKey(keys.get(i))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Return the non-null value for the given key, else the defaultValue
   *
   * @param key the key
   * @param defaultValue the default value
   * @return the non-null value for the key, else the defaultValue
   */
  public Object getOrElse(Object key, Object defaultValue) {
    Object val = get(key);
    return val == null ? defaultValue : val;
  }

  /**
   * Get the long boxed value for this key
   *
   * @param key the key
   * @return long boxed for the given key; otherwise, the default value is Long.MIN_VALUE
   */
  public long getLong(Object key) {
    return getLong(key, Long.MIN_VALUE);
  }

  /**
   * Get the long boxed value for this key
   *
   * @param key the key
   * @return long boxed for the given key; otherwise, the default value if absent
   */
  public long getLong(Object key, long defaultValue) {
    long retVal = defaultValue;
    Long l = (Long)get(key);
    if (l != null) {
      retVal = l.longValue();
    }
    return retVal;
  }

  /**
   * Get a new List containing all of the keys in this HashMap
   *
   * @return List containing the keys of this map
   */
  public DataList keyList() {
    final Set keys  =  keySet();
    return new DataList(keys);
  }

  /**
   * Get a List containing all of the values in this HashMap
   *
   * @return List containing the values of this map
   */
  public DataList valueList() {

    final Collection vals = values();
    return new DataList(vals);
  }

  /**
   * Create a new, empty KeyValueMap
   */
  public static KeyValueMap create() {
  	return new KeyValueMap();
  }
  
  /**
   * Puts an unboxed integer, int as key, and any Object/value in this map
   *
   * @param lockCode the int lock code (key)
   * @param obj the value to store
   */
  public void putByIntKey(int lockCode, Object obj) {
    putRaw(lockCode, obj);
  }

  public void putInt(Object k, int i) {
    putRaw(k, i);
  }

  public Object putUnique(int i, Object value, String nameKeyedBy) {
    return putUnique(Integer.valueOf(i), value, nameKeyedBy);
  }
  
  /**
   * Puts a value under a boxed long key.
   *
   * @param lockCode the long lock code (key)
   * @param obj the value to store
   * @return the previous value of the specified key, or null if it did not have one
   */
  public Object putByLongKey(long lockCode, Object obj) {
    return putRaw(new Long(lockCode),obj);
  }

  public Object putUnique(Object key, Object value, String nameKeyedBy) {
    Object oldValue = this.putRaw(key,value);
    if (oldValue != null) {
      Log.debug("Tried to cache more than one " + nameKeyedBy + " for key '" + key + "' "+
          "old: '" + oldValue.toString() + "' new: '" + value.toString() + "'");

    }
    return oldValue;
  }
  
  /**
   * Create a new KeyValueMap and add all the items from c, using xform to determine
   * the key for each item
   */
  public static KeyValueMap indexBy(Collection c, Transformer xform) {
    if (CollectionUtils.isEmpty(c)) {
      return new KeyValueMap(0);
    }
    final int capacity = c.size();
    KeyValueMap km = new KeyValueMap(capacity);
    fillIndex(c, xform, km);
    return km;
  }
  
  /**
   * As indexBy, but items that are null or whose key is null are left out.
   */
  public static KeyValueMap putIfNotNull(Collection c, Transformer xform) {
    KeyValueMap km = new KeyValueMap();
    if (c == null) {
      return km;
    }
    for (Object item : c) {
      final Object key = item == null ? null : xform.transform(item);
      km.putIfNotNull(key, key == null ? null : item);
    }
    return km;
  }

  public static void fillIndex(Collection c, Transformer xform, KeyValueMap km) {
    final Iterator it = c.iterator();
    while (it.hasNext()) {
      final Object item = it.next();
      final Object key = xform.transform(item);
      km.put(key, item);
    }
  }
  
  /**
   * Create a new KeyValueMap and add DataLists fetched from c using xform to group
   * items by key. The mapped value will be a DataList of items sharing the given key.
   */
  public static KeyValueMap groupBy(Collection c, Transformer xform) {
    if (CollectionUtils.isEmpty(c)) {
      return new KeyValueMap(0);
    }
    KeyValueMap km = new KeyValueMap();
    fillGroups(c, xform, km);
    return km;
  }
  
  public static void fillGroups(Collection c, Transformer xform, Map km) {
    final Iterator it = c.iterator();
    while (it.hasNext()) {
      final Object item = it.next();
      final Object key = xform.transform(item);
      addToList(km, key, item);
    }
  }
  
  /**
   * Gets the String mapped to this key. If the value is not already a String, <code>toString</code>
   * will be called on the value, and so it should be a primitive, wrapper
   * class or already be a String.
   *
   * @param key the key
   * @return the value for the key as a String, else an empty String
   */
  public String getString(Object key) {
    Object val = super.get(key);
    return val == null ? "" : val.toString();
  }

  public Object getByIntKey(int lockCode) {
    return get(lockCode);
  }

  /**
   * Get a <code>List</code> of Objects, or create a new <code>List</code>, and add the specified
   * value.
   *
   * @param key the key for retrieving the <code>List</code> to add the arg to
   * @param newValue the value to add to the <code>List</code>
   */
  public int addToList(Object key, Object newValue) {
    return addToList(this, key, newValue);
  }

  public static int addToList(Map map, Object key, Object newValue) {
    DataList list = (DataList)map.get(key);
    if (list == null) {
      list = new DataList();
      map.put(key, list);
    }
    list.add(newValue);
    return list.size();
  }
  
  /**
   * <p>Adds the newValue to an ordered list of values. On the merge path the value is added
   * via {@link DataList#addOrReplace(Object)}. Otherwise, add the value if 
   * it is not already contained within the List.
   * @param key
   * @param newValue
   * @param isMergePath
   */
  public void addToListOrdered(Object key, Object newValue, boolean isMergePath) {
    DataList list = (DataList)get(key);
    if (list == null) {
      list = new DataList();
      putRaw(key, list);
    }
    if (isMergePath) {
      list.addOrReplace(newValue);
    } else {
      list.addIfAbsent(newValue);
    }
  }

  public boolean removeFromList(Object key, Object value) {
    DataList list = (DataList)get(key);
    if (list == null) {
      return false;
    }
    final boolean modified = list.remove(value);
    if (modified) {
      if (list.size() == 0) {
        remove(key);
      }
      return true;
    }
    return false;
  }

  public void addAllToList(Object key, DataList newValues) {
    if (DataList.isNullOrEmpty(newValues)) {
      return;
    }
    for (int i = 0, len = newValues.size(); i < len; i++) {
      KeyValueMap.addToList(this, key, newValues.get(i));
    }
  }

  public static KeyValueMap invertMultiMap(KeyValueMap src) {
    KeyValueMap dst = new KeyValueMap();
    DataList keys = DataList.keysOf(src);
    for (int k = 0, num = keys.size(); k < num; k++) {
      Object key = keys.get(k);
      List values = (List)src.get(key);
      for (int v = 0, nv = values.size(); v < nv; v++) {
        dst.put(values.get(v), key);
      }
    }
    return dst;
  }

  /**
   * Convert items in a HashMap to a DataList of Strings formatted key + sep + value
   */
  public DataList toPairList(String sep) {
    DataList keys = keyList();
    DataList pairs = new DataList();
    for (int i = 0; i < keys.size(); i++) {
      Object k = keys.get(i);
      Object v = get(k);
      String key = k.toString();
      String val = v == null ? "" : v.toString();
      pairs.add(key + sep + val);
    }
    return pairs; 
  }
  
  /**
   * Return the entries of the map sorted with the given Comparator.
   * @param orderComparator Comparator used to sort the entries
   * @param descending descending sort order
   * @return array of sorted entries
   */
  public static Map.Entry[] sortedEntries(AbstractMap entryMap,
      Comparator orderComparator, boolean descending) {
    Map.Entry[] entries = null;
    synchronized (entryMap) {
      Set entrySet = entryMap.entrySet();
      entries = (Map.Entry[])entrySet.toArray(new Map.Entry[entrySet.size()]);
    }
    Arrays.sort(entries, new MapEntryComparator(orderComparator, descending));
    return entries;
  }

  public static boolean isNullOrEmpty(Map hashMap) {
    return hashMap == null || hashMap.isEmpty();
  }

  /**
   * Fetch the requested list. Don't add it to the map if it's not already there
   * @param key
   * @return DataList for that key, or a new DataList (not put into the map because it might not
   * be used)
   */
  public DataList getList(Object key) {
    return getOrCreateList(key, false);
  }

  /**
   * Fetch the requested list
   *
   * @param key the key with which to put the list in this map
   * @param put optionally put a newly created list into this map
   * @return DataList for key, or a new DataList if not found
   */
  public DataList getOrCreateList(Object key, boolean put) {
    DataList list = (DataList)get(key);
    if (list == null) {
      list = new DataList();
      if (put) {
        putRaw(key, list);
      }
    }
    return list;
  }

  /**
   * Fetch the object for this key, or create a new instance; optionally add this
   * new instance to this map
   */
  public Object getOrCreate(Object key, boolean put, Class clazz) {
    Object val = get(key);
    if (val == null) {
      try {
        val = clazz.newInstance();
        if (put) {
          putRaw(key, val);
        }
      } catch (Exception ex) {
        Log.error(ex);
      }
    }
    return val;
  }

  public void putString(Object k, String str) {
    putRaw(k, str);
  }

  /**
   * Fetch the String value for the key and pass it through the translation
   */
  public String getUnescaped(Object key) {
    String val = (String)get(key);
    return TranslationCalls.translateText(val);
  }

  /**
   * Get the value associated with the key as an int, or the default value
   * if the value is not a subclass of Number
   */
  public int getInt(Object key, int defaultValue) {
    Object val = get(key);
    return val instanceof Number ? ((Number)val).intValue() : defaultValue;
  }

  /**
   * Get the int value, or the default value if the value is not sufficiently parseable
   * as an int. An int put with putInt is returned as it is.
   */
  public int getInt(String key, int defaultValue) {
    if (this.get(key) instanceof Number)
      return getInt((Object)key, defaultValue);
    String value = (String)this.get(key);
    return NumberUtils.parseIntLenient(value, defaultValue);
  }

  /**
   * Create a String of key:value pairs separated by \r\n
   */
  public String toLineString() {
    StringBuilder buffer = TempBuffers.borrowBuilder();
    for (Iterator it = entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry)it.next();
      Object key = entry.getKey();
      Object value = entry.getValue();
      buffer.append(key).append(":").append(value).append("\r\n");
    }
    return TempBuffers.finishBuilder(buffer);
  }

  /**
   * Create a KeyValueMap from the semicolon-delimited String of
   * key,value pairs and return the new KeyValueMap.
   */
  public static KeyValueMap parseKeyValues(String pairs) {
    KeyValueMap result = new KeyValueMap();
    DataList<String> semiList = StringUtils.split(pairs, ";");
    for (int i = 0, it = semiList.size(); i < it; i++) {
      String pair = semiList.get(i);
      DataList<String> kv = StringUtils.split(pair, ",");
      result.put(kv.first(), kv.last());
    }
    return result;
  }

  public String toKeyValueString() {
    StringBuilder result = TempBuffers.borrowBuilder();
    DataList keyList = keyList();
    for (int i = 0; i < keyList.size(); i++) {
      Object key = keyList.get(i);
      Object value = get(key);
      if (i > 0) {
        result.append(";");
      }
      result.append(key).append(",").append(value);
    }
    return TempBuffers.finishBuilder(result);
  }
  
  /////////////////////////////////////////////////////////////////////////
  // Integer key-specific routines
  /////////////////////////////////////////////////////////////////////////

  /**
   * Determine if a value has been registered under the given unboxed int (uses Integer key)
   *
   * @param i the key
   * @return true if an object exists as a value for the given key
   */
  public boolean containsIntKey(int i) {
    return containsKey(i);
  }

  /**
   * Get the Object value for the given integer key.
   *
   * @param lockCode the key by which to look up the value
   * @return the value for the code
   */
  public Object getObjectByInt(int lockCode) {
    return get(lockCode);
  }

  /**
   * Remove the value from map using unboxed int (note uses Integer as key).
   *
   * @param lockCode lock code used to store object
   */
  public Object removeIntKey(int lockCode) {
    return remove(Integer.valueOf(lockCode));
  }

  /////////////////////////////////////////////////////////////////////////
  // Long key-specific routines
  /////////////////////////////////////////////////////////////////////////

  /**
   * Determine if a value has been registered under the given unboxed long
   * (uses Long key)
   *
   * @param l the key
   * @return true if an object exists as a value for the given key
   */
  public boolean containsLongKey(long l) {
    return containsKey(l);
  }

  /**
   * Get the Object value for the given long key.
   *
   * @param lockCode the key by which to look up the value
   * @return the value for the code
   */
  public Object getByLongKey(long lockCode) {
    return get(lockCode);
  }

  /////////////////////////////////////////////////////////////////////////
  // Boolean-specific routines
  /////////////////////////////////////////////////////////////////////////

 public boolean getBoolean(Object key, boolean defaultValue) {
     Boolean b = (Boolean)this.get(key);
     if (b != null) {
         defaultValue = b.booleanValue();
     }
     return defaultValue;
 }


 /////////////////////////////////////////////////////////////////////////
 // Maintenance routines
 /////////////////////////////////////////////////////////////////////////
  
  /**
   * combine the lists in two KeyValueMaps into a new one
   * i.e. takes keys/values from lmap1, concats values with lmap2's lists
   */
  public static KeyValueMap mergeLists(KeyValueMap lmap1, KeyValueMap lmap2) {
      Set ks1 = lmap1.keySet();
      Set ks2 = lmap2.keySet();
      UniqueSet us = UniqueSet.union(new Collection[] {ks1, ks2});
      KeyValueMap newMap = new KeyValueMap();
      for (Iterator it = us.iterator(); it.hasNext();) {
          Object guid = it.next();
          DataList l1 = lmap1.getList(guid);
          DataList l2 = lmap2.getList(guid);
          DataList newList = new DataList();
          newList.addAll(l1);
          newList.addAll(l2);
          newMap.put(guid,newList);
      }
      return newMap;
  }
  
  /////////////////////////////////////////////////////////////////////////
  // Utility methods.
  /////////////////////////////////////////////////////////////////////////

  /**
   * Dump a HashMap to Log.info, one key/value pair per line, with a prefix.
   * A null map, key or value is reported as well.
   * @param map the map to dump
   */
  public static void dump(Map map) {
    dump(map, "");
  }

  public static void dump(Map map, String prefix) {
    Log.info(prefix + " : " + "HashMap dump follows:");
    if (map == null) {
      Log.info("NULL MAP");
      return;
    }
    for (Iterator rover = map.entrySet().iterator();rover.hasNext();) {
      Map.Entry entry = (Map.Entry)rover.next();
      Object oKey = entry.getKey();
      Object oValue = entry.getValue();
      String sKey = "Key: " + oKey;
      if (oKey != null)
        sKey += (" (cls " + oKey.getClass() + ")");
      String sWholeThing = sKey + " Value: " + oValue;
      if (oValue != null)
        sWholeThing += (" (cls " + oValue.getClass() + ")");
      Log.info(sWholeThing);
    }
  }

  /**
   * Reverse a HashMap
   * AKA map to read values from another HashMap using keys, and put keys
   * into original Map using values.
   * @return a new (reversed) HashMap or null if current map is not reversible
   *
   * @see KeyValueMap#isReversible
   */
  public KeyValueMap reverse() {
    if (!isReversible()) {
      dump(this);
      Log.debug("Trying to reverse HashMap that isn't reversible.");
      return null;
    }
    KeyValueMap reversedMap = new KeyValueMap();
    DataList keys = keyList();
    for (int i = 0, len = keys.size(); i < len; i++) {
      Object key = keys.get(i);
      reversedMap.put( get(key), key );
    }
    return reversedMap;
  }

  /** Determine if a given HashMap can be reversed.
   * This is true if its values are unique and not null.
   * @return true if this map is reversable
   */
  public boolean isReversible() {
    // test for uniqueness
    DataList values = valueList();
    UniqueSet set = new UniqueSet(values);
    boolean reversible = (values.size() == set.size()) &&
                         (!values.contains(null));
    return reversible;
  }

  /**
   * Utility method.
   * Unpack a HashMap from a delimited String.
   * The String is of the form: key1=value1;key2=value2.
   * The key and value can not contain the tokenDelimiter or pairDelimiter
   * because we have no way of escaping these.
   * @param str String to unpack
   * @param tokenDelimiter unique delimiter token used to split str (such as ";")
   * @param pairDelimiter unique delimiter token within a pair (such as "<->")
   * @return HasMap representing the pairs in the String
   *
   * @see KeyValueMap#fromPairs(DataList, String)
   */
  public static KeyValueMap fromDelimited(String str, String tokenDelimiter,
      String pairDelimiter) {
    return fromPairs(StringUtils.tokenize(str, tokenDelimiter), pairDelimiter);
  }

  /**
   * Utility method.
   * Create a new KeyValueMap from a DataList of String key=value items
   * @param pairList List to convert into a HashMap
   * @param pairDelimiter delimiter to separate a pairList item into a key, value pair
   * @return new HashMap containing Strings
   */
  public static KeyValueMap fromPairs(DataList pairList, String pairDelimiter) {

    KeyValueMap output = new KeyValueMap(pairList.size());
    for (int i = 0; i < pairList.size(); i++) {
      String nvp = pairList.getString(i);
      int delimAt = nvp.indexOf(pairDelimiter);
      if (delimAt < 0) {
        continue;
      }
      output.put(nvp.substring(0, delimAt), nvp.substring(delimAt + pairDelimiter.length()));
    }
    return output;
  }

  /**
   * Utility method.
   * Encode a HashMap into a String using the given token and pair delimiters between each key,
   * value pair.
   * The delimiters should not conflict with characters found in the keys or values.
   * The resulting String would look like this: key1<->value1,key2<->value2. There is no delimiter
   * following the last item, and there is no space before or after the
   * pair delimiter.
   * @param tokenDelimiter delimiter between each pair of key-value
   * @param pairDelimiter delimiter within a pair
   * @return String representation of the HashMap
   *
   * @see #fromDelimited(String, String, String)
   */
  public String toDelimitedString(String tokenDelimiter, String pairDelimiter) {
    StringBuilder output = TempBuffers.borrowBuilder();
    DataList<String> sortedKeys = keyList();
    for (int i = 0, len = sortedKeys.size(); i < len; i++) {
      String key = sortedKeys.getString(i);
      String value = this.getString(key);
      if (key.contains(tokenDelimiter) ||
          key.contains(pairDelimiter) ||
          value.contains(tokenDelimiter) ||
          value.contains(pairDelimiter)) {
        Log.debug("Key/value contains delimiters! key = [" + key + "], " +
                       "value = [" + value + "], tokenDelimiter = [" + tokenDelimiter + "], " +
                       "pairDelimiter = [" + pairDelimiter + "]");
      }
      if (i > 0) {
        output.append(tokenDelimiter);
      }
      output.append(key).append(pairDelimiter).append(value);
    }
    return TempBuffers.finishBuilder(output);
  }

  public DataList toEntryList() {
    DataList keys = keyList();
    DataList output = new DataList();
    for (int i = 0; i < keys.size(); i++) {
      Object key = keys.get(i);
      Object value = get(key);
      output.addPair(key, value);
    }
    return output;
  }
  
  public UniqueSet uniqueKeys() {
    return new UniqueSet(keySet());
  }

  // Other names callers use for the members above.
  public KeyValueMap invert() { return reverse(); }
  public DataList getValues() { return valueList(); }
  public DataList toDataList() { return toEntryList(); }
  public DataList getListFor(Object key) { return getList(key); }
  public Object addUnique(Object key, Object value, String nameKeyedBy) { return putUnique(key, value, nameKeyedBy); }

  public void putBoolean(Object key, boolean value) { putRaw(key, Boolean.valueOf(value)); }
  public void putList(Object key, DataList list) { putRaw(key, list); }
  public void putDate(Object key, FuzzyDate date) { putRaw(key, date); }
  public FuzzyDate getDate(Object key) { return (FuzzyDate) get(key); }
  
  public static KeyValueMap zipToMap(String str, String delimiter, DataList values) {
    DataList keys = StringUtils.tokenize(str, delimiter);
    KeyValueMap result = new KeyValueMap();
    int numIterations = Math.min(keys.size(), values.size());
    for (int i = 0; i < numIterations; i++) {
      String key = (String)keys.get(i);
      result.put(key, values.get(i));
    }
    return result;
  }
}
