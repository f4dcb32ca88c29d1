package app.clinical;

/**
 * A Map implementation for counting occurrences keyed on {@link java.lang.Object}.
 */
public class Counter extends KeyValueMap {

	public long putCount(final Object key, final long value) {
		final Long previous = (Long) put(key, new Long(value));
		return previous == null ? 0 : previous.longValue();
	}

	public long getCount(final Object key) {
		// The key must be present, otherwise unboxing the null from get throws.
		return ((Long) get(key)).longValue();
	}

	public long increment(final Object key) {
		return addCount(key, 1);
	}

	/**
	 * Only use if the map is keyed by a long, otherwise prefer the Object key variant.
	 *
	 * @param key          a long to be boxed into a Long object
	 */
	public long incrementKey(final long key) {
		return addCount(Long.valueOf(key), 1);
	}

	/**
	 * Returns the count before adding, and a missing key counts as 0. For example, addCount(k, 3)
	 * on an absent key stores 3 and returns 0.
	 */
	public long addCount(final Object key, final long value) {
		long previousValue = 0;
		Long lastValue;

		if ((lastValue = (Long) get(key)) == null) {
			put(key, new Long(value));
		}
		else {
			previousValue = lastValue.longValue();
			put(key, new Long(previousValue + value));
		}
		return previousValue;
	}

	public long decrement(final Object key) {
		return subtractCount(key, 1);
	}

	/**
	 * This mirrors addCount. An absent key becomes -value, so subtractCount(k, 2) stores -2 and
	 * returns 0.
	 */
	public long subtractCount(final Object key, final long value) {
		long previousValue = 0;
		Long lastValue;

		if ((lastValue = (Long) get(key)) == null) {
			put(key, new Long(-value));
		}
		else {
			previousValue = lastValue.longValue();
			put(key, new Long(previousValue - value));
		}
		return previousValue;
	}

	/**
	 * Keys are ordered from highest to lowest count.
	 */
	public DataList keysByCount() {
		final DataList list = keyList();
		list.sortBy(new CounterValueComparator(this));
		return list;
	}

}
