package app.clinical;

/**
 * Whether the server keeps refreshes for this device that it may have missed sending: only while the timed cache is active.
 */
public final class ConnectionMonitor
{
	private ConnectionMonitor()
	{
	}

	public static boolean isEnabled()
	{
		return MobileTimedCache.isActive();
	}
}
