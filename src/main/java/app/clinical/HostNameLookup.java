package app.clinical;

import java.net.InetAddress;

/**
 * A Runnable which will resolve an InetAddress to a hostname,
 * uses a callback to notify the owner when the lookup is complete so it doesn't have to block 
 * indefinitely until the host resolves.
 *
 */
class HostNameLookup implements Runnable {

	private InetAddress address = null;
	private String[] results = null;

	public HostNameLookup(final InetAddress address, final String[] results) {
		this.address = address;
		this.results = results;
	}

	/**
	 * The runnable called to do the actual host lookup, when done it sets the result of the lookup
	 * for the host in the 0th position of the callback array and calls notify such who is
	 * waiting for the lookup to complete.
	 */
	@Override
	public void run() {
		// Resolved outside the lock so the waiting caller can still time out while this blocks.
		final String resolvedHostName = address.getHostName();
		// This is the monitor the caller waits on. notify wakes it only after results[0] is set.
		synchronized (results) {
			results[0] = resolvedHostName;
			results.notify();
		}
	}
}
