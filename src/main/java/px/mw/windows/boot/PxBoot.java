package px.mw.windows.boot;

import java.io.File;

import app.windows.util.SoftwareUpdateHandler;
import app.windows.util.UncaughtExceptionLogger;

import app.clinical.MainWindow;

public final class PxBoot {

	public static void main(String[] args) {
		// Runs first, so a launch from the shared folder exits before any handler or service is
		// set up.
		checkRunLocation();
		Thread.setDefaultUncaughtExceptionHandler(UncaughtExceptionLogger.getInstance());
		SoftwareUpdateHandler.logSoftwareCrc();
		MainWindow.main(args);
	}
	
	/**
	 * Exits if the app is being run from the shared mobile project folder rather than the local PC.
	 */
	private static void checkRunLocation() {
		
		// Any failure in this check is only printed, and startup carries on.
		try {
			String path = new File(".").getAbsolutePath();
			if ((path != null) && (path.toLowerCase().indexOf("phoenixcommon\\mobile") > -1)) {
				System.out.println("*** SHOULD BE RUNNING FROM THE LOCAL PC ***");
				System.exit(1);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
