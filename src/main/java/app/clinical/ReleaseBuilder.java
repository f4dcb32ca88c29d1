/*
 * Stages a release of an application in a dated folder, writes a batch script into the install
 * directory and opens it. buildRelease runs its steps in a fixed order. createReleaseDir must come
 * first because both copy steps build paths under releaseDir. Copying backs up the installed files
 * into "old" and the source files into "new", collecting any problems in errors. Any error stops
 * the run before the script is written. The script waits, deletes the old files, copies the new
 * ones over the install directory and starts the launch file.
 */
package app.clinical;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

/**
 * Sets up a low-tech release of an application onto a Windows computer.
 */
public class ReleaseBuilder implements ReleaseBuildConstants {

	private File sourceDir = null;
	/**
	 * Defaults to the absolute form of the working directory.
	 */
	private File installDir = new File("").getAbsoluteFile();
	private String appName = "";
	private String initials = "";
	private String launchFileName = "";
	/**
	 * Files named in newFileNames come from sourceDir; files named in oldFileNames are deleted by
	 * the script. Both sets are backed up from the install directory.
	 */
	private DataList newFileNames = new DataList();
	private DataList oldFileNames = new DataList();

	// transient fields
	private String releaseDate = null;
	private File releaseDir = null;
	private File oldDir = null;
	private File newDir = null;
	private File scriptFile = null;
	/**
	 * Errors found during the current call to buildRelease, which starts with a fresh list.
	 */
	private DataList errors = new DataList();


	public ReleaseBuilder() {
	}


	/**
	 * Does the release and returns an error encountered, or else null if there is no error.
	 */
	public String buildRelease() {
		// A fresh list each call keeps errors from a previous run out of this one.
		this.errors = new DataList();
		this.releaseDate = FuzzyDate.nowLogString();
		this.createReleaseDir();
		this.copyOldFiles();
		this.copyNewFiles();
		// All copy errors are returned together, one per line, with a cleanup hint, and no script
		// is written.
		if(this.errors.isEmpty() == false) {
			this.errors.add("You should clean up the release files directory " + this.releaseDir);
			return DataList.join((Collection)this.errors, "\n");
		}

		try {
			this.writeReleaseScript();
		}
		catch(IOException ioe) {
			Log.error(ioe);
			return "Failed to create " + this.scriptFile + "\n"
					+ "You should clean up the release files directory " + this.releaseDir;
		}

		Log.warn("");
		Log.warn("");
		Log.warn("Releasing " + this.appName + " (initials: " + this.initials + ")");
		Log.warn("");
		Log.warn("");
		// Logs a five-second countdown, one message per second.
		for(int delay=5; delay > 0; --delay) {
			Log.info("Going down for release in " + delay + "s");
			ThreadUtils.sleep(1000L);
		}

		try {
			Log.info("Launching " + this.scriptFile);
			// Desktop is looked up by reflection; if the class is absent or opening fails, the
			// exception is caught and a message is returned. A null result means success.
			Class<?> desktopClass = Class.forName ("java.awt.Desktop");
			Object desktop = desktopClass.getMethod("getDesktop").invoke(null);
			desktopClass.getMethod("open", File.class).invoke(desktop, this.scriptFile);
			ThreadUtils.sleep(1000L);
			return null;
		}
		catch(Exception e) {
			Log.error(e);
			return "Failed to execute " + this.scriptFile + "\n"
					+ "You should clean up the release files directory " + this.releaseDir;
		}
	}


	private void createReleaseDir() {
		String rdRoot = "D:\\ReleaseFiles\\";
		// The folder name is built from the root plus releaseDate, then joined with the initials
		// and a file-name form of appName, with "_" passed as the last argument.
		String rdBase = rdRoot + this.releaseDate;
		String rdLabel = StringUtils.toFileName(this.appName);
		rdLabel = StringUtils.joinWith(rdBase, this.initials, rdLabel, "_");
		this.releaseDir = new File(rdLabel);
		this.releaseDir.mkdirs();
	}


	private void copyOldFiles() {
		this.oldDir = new File(this.releaseDir, "old");
		this.oldDir.mkdirs();
		// Backing up the new names is optional because such a file may not yet exist in the
		// install directory; the old names must exist.
		this.copyFiles(this.newFileNames, this.installDir, this.oldDir, false);
		this.copyFiles(this.oldFileNames, this.installDir, this.oldDir, true);
	}


	private void copyNewFiles() {
		this.newDir = new File(this.releaseDir, "new");
		this.newDir.mkdirs();
		// Every new file must exist in sourceDir, or an error is recorded.
		this.copyFiles(this.newFileNames, this.sourceDir, this.newDir, true);
	}


	private void writeReleaseScript() throws IOException {
		this.scriptFile = new File(this.installDir, "DoRelease.bat");
		DataList lines = new DataList();
		lines.add("@REM Simple release batch file created by PxSimpleReleaseHelper");
		lines.add("@REM Releasing from " + this.newDir);
		lines.add("@ECHO Releasing " + this.appName);
		lines.add("");
		lines.add("@ECHO Sleeping for about 10s for the app to drop...");
		// Eleven pings to the local host take about ten seconds, giving the running application
		// time to exit.
		lines.add("@PING 127.0.0.1 -n 11 > NUL");
		lines.add("");

		// The DEL lines come before the COPY lines, so a name in both lists is deleted and then
		// replaced.
		for(int i=0; i < this.oldFileNames.size(); ++i) {
			String name = (String)this.oldFileNames.get(i);
			String fullName = new File(this.installDir, name).getAbsolutePath();
			lines.add("DEL \"" + fullName + "\"");
		}
		lines.add("");

		for(int i=0; i < this.newFileNames.size(); ++i) {
			String name = (String)this.newFileNames.get(i);
			String newFullName = new File(this.newDir, name).getAbsolutePath();
			String installFullName = this.installDir.getAbsolutePath();
			lines.add("COPY /Y \"" + newFullName + "\" \"" + installFullName + "\"");
		}
		lines.add("");

		String launchFullName = new File(this.installDir, this.launchFileName).getAbsolutePath();
		lines.add("START \"Running\" \"" + launchFullName + "\"");

		FileUtils3.writeLines(lines, this.scriptFile);
	}


	private void copyFiles(DataList names, File srcDir, File destDir, boolean required) {
		for(int i=0; i < names.size(); ++i) {
			String name = (String)names.get(i);
			// A name with illegal characters is reported and not copied.
			if(FileUtils3.containsIllegalChars(name)) {
				this.errors.add("Bad filename: " + name);
			}
			else {
				File srcFile = new File(srcDir, name);
				// A missing source file counts as an error only when required is true.
				if(srcFile.exists()) {
					File destFile = new File(destDir, name);
					boolean ok = FileUtils3.copyFileVerified(srcFile, destFile);
					if(ok == false) {
						this.errors.add("Failed to copy " + srcFile + " to " + destDir);
					}
				}
				else if(required) {
					this.errors.add("File does not exist: " + srcFile);
				}
			}
		}
	}



	public File getSourceDir() {
		return this.sourceDir;
	}
	public void setSourceDir(File sourceDir) {
		this.sourceDir = sourceDir;
	}


	public File getInstallDir() {
		return this.installDir;
	}
	public void setInstallDir(File installDir) {
		this.installDir = installDir;
	}


	public String getAppName() {
		return this.appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}


	public String getInitials() {
		return this.initials;
	}
	public void setInitials(String initials) {
		this.initials = initials;
	}


	public String getLaunchFileName() {
		return this.launchFileName;
	}
	public void setLaunchFileName(String launchFileName) {
		this.launchFileName = launchFileName;
	}


	public DataList getNewFileNames() {
		return this.newFileNames;
	}
	public void setNewFileNames(DataList newFileNames) {
		this.newFileNames = newFileNames;
	}


	public DataList getOldFileNames() {
		return this.oldFileNames;
	}
	public void setOldFileNames(DataList oldFileNames) {
		this.oldFileNames = oldFileNames;
	}



}
