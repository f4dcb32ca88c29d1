package app.clinical;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A concurrent map with an expiry time.
 */
public class ExpiringMap extends ConcurrentHashMap {

	/** Time in milliseconds for a map to expire (an hour) */
	private static long defaultTtlMillis = 3600 * 1000L;

	/**
	 * expiresAt starts at -1, so a new map reports expired until resetExpiry is called. Expiry
	 * never clears the entries.
	 */
	public boolean isExpired() {
		return System.currentTimeMillis() > expiresAt;
	}

	public void resetExpiry() {
		// Each call moves the expiry to one hour from now.
		expiresAt = System.currentTimeMillis() + defaultTtlMillis;
	}

	private long expiresAt = -1;

}
