package app.clinical;

/**
 * Which app this client runs as.
 */
public final class AppMode
{
	private AppMode()
	{
	}

	/**
	 * True when the device runs the patient app rather than the clinical client.
	 */
	public static boolean isPatientApp()
	{
		return Session2.getDeviceStore().isPatientApp();
	}
}
