/*
 * Detects whether the previous run ended without its normal shutdown by keeping a marker file in
 * the application directory while the program runs. checkPreviousShutdown, called at start, either
 * finds a leftover marker (then it sets the flag, warns the user and logs any remaining database
 * logs) or creates the marker. clearShutdownMarker deletes the marker so the next start sees a
 * clean run, and wasUncleanShutdown reports the flag for this process.
 */
package app.windows.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;

import app.ui.windows.screen.widget.WidgetUtils;
import app.clinical.DataList;
import app.clinical.DiagnosticLog;
import app.clinical.EntityDatabase;
import app.clinical.FileUtils;
import app.clinical.FileUtils3;
import app.clinical.FuzzyDate;
import app.clinical.Log;
import app.clinical.Session2;

public final class UncleanShutdownCheck {

	private static final String markerPath = SoftwareUpdateHandler.appDir + "\\sdcheck";

	private static boolean uncleanShutdown = false;

	public static void checkPreviousShutdown() {

		FileSystem fs = FileSystems.getDefault();
		Path path = fs.getPath(markerPath);
		
		if (Files.exists(path)) {
			
			UncleanShutdownCheck.uncleanShutdown = true;

			String msg = "SystmOne Mobile Working was closed unexpectedly the last time it was used." + 
				"\n" + 
				"You must close SystmOne Mobile Working correctly to prevent data loss." + 
				"\n\n" + 
				"You need to check that any patients or data that you have entered recently has successfully been saved to this device. You must also check that it has been uploaded to SystmOne." + 
				"\n\n" + 
				"A data integrity check will be performed on logon. This will take up to a minute.";
			
			WidgetUtils.showHtmlMessage(msg);

			reportStaleLogs();
			// The existing marker is left in place, so it still marks this run as in progress
			// until clearShutdownMarker removes it.
			return;
		}
		
		try {
			
			Files.createFile(path);
			
		} catch (IOException e) {
			
			// If the marker cannot be created, an unclean end of this run will go undetected.
			DiagnosticLog.logException(e);
			return;
		}
	}

	private static void reportStaleLogs() {
		
		File dir = new File(EntityDatabase.getInstance().getAbsoluteBaseDirectory());

		DataList logFiles = FileUtils3.listFilesWithExtension(dir, "log");

		int count = logFiles.size();
		
		for (int x = 0; x < count; x++) {
			
			File logFile = (File) logFiles.get(x);
			
			String size = FileUtils.formatSize(logFile.length());
			
			FuzzyDate modTime = FileUtils3.lastModifiedTime(logFile);
			
			Log.info("Database log still exists: " + logFile + " (" + size + ", modified  " + modTime + ")");
		}
		
		// The debug message is skipped for devices whose id counts as a debug id.
		if (! Session2.isDebugDeviceId()) {
			
			Log.debug("Bad shutdown on last use.");
		}
	}
	
	public static void clearShutdownMarker() {
		
		FileSystem fs = FileSystems.getDefault();
		Path path = fs.getPath(markerPath);

		try {
			
			Files.delete(path);
			
		} catch (Throwable e1) {
			DiagnosticLog.logException(e1);
		}
	}
	
	public static boolean wasUncleanShutdown() {
		
		return(uncleanShutdown);
	}
}
