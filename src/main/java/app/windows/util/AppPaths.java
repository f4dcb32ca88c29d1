package app.windows.util;

/**
 * Folders of the installed client.
 */
public final class AppPaths {
	/** The folder the client runs from (the same as SoftwareUpdateHandler.appDir). */
	public static final String appDir = SoftwareUpdateHandler.appDir;

	private AppPaths() {
	}
}
