package app.clinical;

/**
 * Patients deleted from this device, whose records must not be downloaded again in this session.
 */
public final class DownloadBlocker
{
	private DownloadBlocker()
	{
	}

	private static final java.util.Set<String> BLOCKED = java.util.Collections.synchronizedSet(new java.util.HashSet<>());

	public static void block(String patientUniqueId)
	{
		BLOCKED.add(patientUniqueId);
	}

	public static boolean isBlocked(String patientUniqueId)
	{
		return BLOCKED.contains(patientUniqueId);
	}
}
