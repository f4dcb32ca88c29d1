/*
 * Implements Map over a private HashMap whose keys are CaseInsensitiveKey2 wrappers of String
 * keys. Every lookup, insert and removal first wraps the caller's key, so matching follows that
 * wrapper's equality. put and putAll route through putValue, and keySet unwraps the stored keys
 * back to Strings. getLong, getLongOrDefault and putLong add typed access for Long values.
 */
package app.clinical;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class StringKeyedMap implements Map {

	private HashMap map = null;

	/**
	 * Constructs a new empty map.
	 */
	public StringKeyedMap() {
		super();
		map = new HashMap();
	}

	/**
	 * This method always returns Long.MIN_VALUE if the key doesn't exist.
	 */
	public long getLong(final String key) {
		return getLongOrDefault(key, Long.MIN_VALUE);
	}

	/**
	 * A missing key or a stored null yields defaultValue; a stored value that is not a Long makes
	 * the cast throw ClassCastException.
	 */
	public long getLongOrDefault(final String key, final long defaultValue) {
		long result = defaultValue;
		Long value;

		if ((value = (Long) get(key)) != null) {
			result = value.longValue();
		}
		return result;
	}

	@Override
	public boolean containsKey(final Object okey) {
		// A key that is not a String makes this cast throw ClassCastException, and the same holds
		// in get, remove, put and putAll.
		final String skey = (String) okey;
		final CaseInsensitiveKey2 key = new CaseInsensitiveKey2(skey);
		return map.containsKey(key);
	}

	/**
	 * If this map is case-insensitive this method's name is perhaps misleading as the key may not be
	 * an exact match.
	 */
	@Override
	public Object get(final Object okey) {
		final String skey = (String) okey;
		final CaseInsensitiveKey2 key = new CaseInsensitiveKey2(skey);
		return map.get(key);
	}

	@Override
	public Object remove(final Object okey) {
		final String skey = (String) okey;
		final CaseInsensitiveKey2 key = new CaseInsensitiveKey2(skey);
		return map.remove(key);
	}

	public Object putValue(final String skey, final Object value) {
		final CaseInsensitiveKey2 key = new CaseInsensitiveKey2(skey);
		return map.put(key, value);
	}

	@Override
	public void putAll(final Map m) {
		String key;
		// Each key of m is cast to String and rewrapped; keys that match under the wrapper's
		// equality overwrite each other, and the last one iterated wins.
		for (final Iterator i = m.keySet().iterator(); i.hasNext();) {
			key = (String) i.next();
			putValue(key, m.get(key));
		}
	}

	public Long putLong(final String key, final long amount) {
		return (Long) putValue(key, new Long(amount));
	}

	@Override
	public Set entrySet() {
		Log.debug("not implemented entrySet");
		return null;
	}

	@Override
	public Set keySet() {
		// Copies the unwrapped Strings into a new HashSet, so changing the returned set does not
		// change this map.
		final Set set = map.keySet();
		final Set resultSet = new HashSet();
		for (final Iterator i = set.iterator(); i.hasNext();) {
			final CaseInsensitiveKey2 key = (CaseInsensitiveKey2) i.next();
			resultSet.add((key).getValue());
		}
		return resultSet;
	}

	@Override
	public int size() {
		return map.size();
	}

	@Override
	public boolean isEmpty() {
		return map.isEmpty();
	}

	@Override
	public boolean containsValue(final Object arg0) {
		return map.containsValue(arg0);
	}

	@Override
	public void clear() {
		map.clear();
	}

	@Override
	public Collection values() {
		// Returns the HashMap's own values view, so removals made through it do change this map.
		return map.values();
	}

	@Override
	public Object put(final Object arg0, final Object arg1) {
		return putValue((String) arg0, arg1);
	}

}
