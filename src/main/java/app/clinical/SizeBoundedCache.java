package app.clinical;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A cache which stores a maximum amount of data, based on a data size limit
 * and a maximum entry age.
 */
public final class SizeBoundedCache {

	/**
	 * Access order: iteration runs from least to most recently accessed, and get() moves an entry
	 * to the end. Eviction below relies on this order.
	 */
	private final LinkedHashMap entries;

	/**
	 * Every access holds this lock, because in access order even get() changes the map.
	 */
	private final Object lock;

	private final long maxBytes;

	private final long maxAgeMillis;

	/**
	 * Sum of data lengths of the entries in the map. Every insert or removal must adjust it.
	 */
	private long totalBytes;

	/**
	 * Constructor.
	 *
	 * @param aMaxBytes total capacity
	 * @param aMaxAgeMillis maximum age of an entry
	 */
	public SizeBoundedCache(final long aMaxBytes, final long aMaxAgeMillis) {
		// We use a LinkedHashMap which will store access order
		this.entries = new LinkedHashMap(16, 0.75f, true);
		this.lock = new Object();
		this.totalBytes = 0L;

		this.maxBytes = aMaxBytes;
		this.maxAgeMillis = aMaxAgeMillis;
	}

	/**
	 * Get out a value.
	 *
	 * @param key what to fetch for.
	 * @return find item, or null
	 */
	public BinaryValue get(final Object key) {
		synchronized (lock) {
			CacheEntry ce = (CacheEntry) entries.get(key);
			// Did we find anything
			if (ce == null) {
				return null;
			}
			// An expired entry is reported missing but stays in the map until the next put.
			if (ce.isStoredBefore(expiryCutoff())) {
				return null;
			}
			return ce.getContent();
		}
	}

	/**
	 * Add a new item, and clear the oldest items if necessary.
	 *
	 * @param key the item key
	 * @param data the item data.
	 */
	public void put(final Object key, final BinaryValue data) {
		synchronized (lock) {
			CacheEntry ce = new CacheEntry(this, data);
			// A replaced value's size is subtracted before the new one is added, so totalBytes
			// never counts a key twice.
			CacheEntry replaced = (CacheEntry) entries.put(key, ce);
			if (replaced != null) {
				removeEntrySize(replaced);
			}
			addEntrySize(ce);
			// Expired entries go first, so live entries are not evicted for space while stale ones
			// remain. An entry larger than maxBytes ends up evicting everything, itself last.
			removeExpired();
			evictOverCapacity();
		}
	}

	/**
	 * Remove all entries older than the maximum age.
	 */
	private void removeExpired() {
		long cutoff = expiryCutoff();
		Iterator iter = entries.values().iterator();
		while (iter.hasNext()) {
			CacheEntry ce = (CacheEntry) iter.next();
			if (ce.isStoredBefore(cutoff)) {
				iter.remove();
				removeEntrySize(ce);
			}
		}
	}

	/**
	 * Remove the least recently accessed entries until the total size is
	 * within capacity.
	 */
	private void evictOverCapacity() {
		Iterator iter = entries.values().iterator();
		// Removes least recently accessed entries first.
		while (totalBytes > maxBytes && iter.hasNext()) {
			CacheEntry ce = (CacheEntry) iter.next();
			iter.remove();
			removeEntrySize(ce);
		}
	}

	private void addEntrySize(final CacheEntry entry) {
		byte[] data = entry.getContent().getData();
		totalBytes += data.length;
	}

	private void removeEntrySize(final CacheEntry entry) {
		byte[] data = entry.getContent().getData();
		totalBytes -= data.length;
	}

	private long expiryCutoff() {
		return System.currentTimeMillis() - maxAgeMillis;
	}
}
