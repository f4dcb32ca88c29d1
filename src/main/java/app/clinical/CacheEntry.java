/*
 * Wraps one cached value with the time it was stored, so SizeBoundedCache can total content sizes
 * and drop entries stored before its age cutoff.
 */
package app.clinical;

final class CacheEntry {

	private final BinaryValue content;

	private long storedAtMillis;

	final SizeBoundedCache owner;

	/**
	 * Constructor.
	 *
	 * @param anOwner the cache.
	 * @param aContent content
	 */
	public CacheEntry(final SizeBoundedCache anOwner, final BinaryValue aContent) {
		this.owner = anOwner;
		this.storedAtMillis = -1L;
		this.content = aContent;
		this.storedAtMillis = System.currentTimeMillis();
	}

	public BinaryValue getContent() {
		return content;
	}

	public boolean isStoredBefore(final long aTimestampMillis) {
		// The comparison is strict, so an entry stored exactly at the cutoff still counts as
		// fresh.
		return storedAtMillis < aTimestampMillis;
	}
}
