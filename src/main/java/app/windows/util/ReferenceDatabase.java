/*
 * Supplies the settings a TempFileTransport needs for the reference database: a progress reporter
 * named after this instance, the six file names to import, the database directory name, and the
 * path of the packaged file under the application directory.
 */
package app.windows.util;

import app.clinical.DataList;
import app.clinical.FileUtils2;
import app.clinical.ProgressListener;
import app.clinical.ProgressReporter;
import app.clinical.TempFileTransport;

public class ReferenceDatabase extends TempFileTransport {
	/**
	 * @see app.clinical.TempFileTransport#createProgressTask(java.lang.String)
	 */
	@Override
	public ProgressListener createProgressTask(String title) {
    // The reporter name ends with this object's toString text, so it differs between instances
    // whose toString differs.
    return new ProgressReporter("ReferenceImport_" + this);
	}

	/**
	 * @see app.clinical.TempFileTransport#getImportables()
	 */
	@Override
	public DataList getImportables() {
		return new DataList(new String[] { "S1MOBILEREFERENCE.properties", "S1MOBILEREFERENCE.script",
    "S1MOBILEREFERENCE.vsn", "S1MOBILEREFERENCE.data", "S1MOBILEREFERENCE.lobs", "version.tpp" });
	}

	/**
	 * @see app.clinical.TempFileTransport#getDbDirectory()
	 */
	@Override
	public String getDbDirectory() {
		return "WinDB";
	}

	/**
	 * @see app.clinical.TempFileTransport#getPackagedFileName()
	 */
	@Override
	public String getPackagedFileName() {
		return FileUtils2.getFileStore().joinPath(new String[] {
      SoftwareUpdateHandler.appDir, "TempReferenceDb"
		});
	}
}
