package app.clinical;

import java.net.InetAddress;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resolves host names, optionally caching reverse lookups bounded by a timeout.
 */
public final class HostNames {

	private static final ConcurrentHashMap hostNameCache = new ConcurrentHashMap();
	private static String localHostName = null;
	private static long cacheTtl = -1;

	/**
	 * @see         InetAddress#getHostName()
	 */
	public static String getLocalHostName() {
		// Computed once and then kept; "Unknown host" stays if resolution throws. There is no
		// synchronization, so concurrent first calls may each resolve.
		if (localHostName == null) {
			localHostName = "Unknown host";
			try {
				localHostName = resolveHostName(InetAddress.getLocalHost());
			}
			catch (final Throwable t) {
				Log.info("Could not resolve local host address: " + t);
			}
		}
		return localHostName;
	}

	/**
	 * Resolve an InetAddress to its host name or IP address.
	 * 
	 * @param            adr
	 * @return ip address or hostname
	 */
	public static String resolveHostName(final InetAddress adr) {
		final long ttl = getCacheTtl();
		// A TTL of zero or less skips the cache and calls getHostName directly. Otherwise the TTL
		// serves as the lookup timeout, and entries stay until clearCache.
		if (ttl <= 0) {
			return adr.getHostName();
		}

		try {
			final String ip = adr.getHostAddress();
			// Keyed by IP text, so separate InetAddress objects for one address share an entry.
			String hostName = (String) hostNameCache.get(ip);
			if (hostName == null) {
				hostName = lookupHostName(adr, ttl);
				// cache the hostName (even if unresolved so to not look up again)
				hostNameCache.put(ip, hostName);
			}

			return hostName;
		}
		catch (final Throwable t) {
			Log.errorWithMessage(t, "Failed to get hostname, falling back on calling getHostName()");
			return adr.getHostName();
		}
	}

	/**
	 * Performs a lookup on the InetAddress to resolve to a hostname.
	 * This method wraps a wait so that it will wait at most timeout millis before returning.
	 * 
	 * @return         reverse looked-up hostname, or the InetAddress disguised as a String if the
	 * lookup timed out before returning a resolution.
	 */
	private static String lookupHostName(final InetAddress address, final long timeout) {
		String hostName = null;
		final String[] results = { null };

		// The lock is taken before the thread starts, so the lookup's notify can't fire before
		// wait begins and be lost.
		synchronized (results) {
			final HostNameLookup lookup = new HostNameLookup(address, results);
			// After a timeout the thread keeps running; its late result lands in the array but is
			// no longer read.
			new Thread(lookup, "Px Hostname Lookup for " + address).start();
			try {
				// Waits at most timeout ms. wait releases the lock so the lookup thread can store
				// its result, and an interrupt ends the wait early.
				results.wait(timeout);
			}
			catch (final InterruptedException e) {/*ok*/}
			
			hostName = results[0];

			if (hostName == null) {
				// On a timeout or interrupt the IP text stands in, and the caller caches it too.
				hostName = address.getHostAddress();
			}
		}
		return hostName;
	}
	

	public static void dumpCache() {
		Log.info("Dumping HostName cache");
		KeyValueMap.dump(hostNameCache);
	}

	public static void clearCache() {
		hostNameCache.clear();
	}

	public static long getCacheTtl() {
		return cacheTtl;
	}

	/**
	 * @param ttlInMillis positive to enable caching, zero or negative to disable
	 */
	public static void setCacheTtl(final long ttlInMillis) {
		cacheTtl = ttlInMillis;
	}

	public static void resetCacheTtl() {
		setCacheTtl(-1);
	}
}
