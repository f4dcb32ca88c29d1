/*
 * Windows implementation of the shared file-storage base class. Real work is done only by the base
 * directory, path joining, the hashing resolver, file pass-through and the C: drive space queries.
 * The other overrides log an invalid-method call or a not-implemented message and return null or
 * nothing.
 */
package app.windows.util;

import java.io.File;
import java.io.InputStream;

import app.clinical.AppStorage;
import app.clinical.DataList;
import app.clinical.DiagnosticLog;
import app.clinical.Log;
import app.clinical.PxRect;
import app.clinical.SaltedHashUtil;

public class WindowsPlatformFiles
extends AppStorage {

	@Override
	public File getBaseDirectory() {
		return(new File(SoftwareUpdateHandler.appDir));
	}

	@Override
	public String getDatabasePath() {
		Log.logInvalidMethod();
		return (null);
	}

	public WindowsPlatformFiles() {
	}

	@Override
	public File getFileInDirectory(String dir, String file) {
		Log.logInvalidMethod();
		return(null);
	}

	
	@Override
	public void createDirectory(String dir) {
		
		Log.debug("Use normal Java toolkit methods for clipboard.");
		
		// Don't use
		Log.logInvalidMethod();
	}

	@Override
	public String buildPath(String... path) {
		// Joins the parts with single separators (backslashes on Windows) and adds no leading or
		// trailing one. For example, ("a", "b", "c") gives "a\b\c", and no parts give "".
		String ret = "";
		for (int x = 0; x < path.length; x++) {
			if (x > 0) {
				ret += File.separator;
			}
			ret += path[x];
		}
		return(ret);
	}

	@Override
	protected void showToast(String msg) {
		Log.logInvalidMethod();
	}

	@Override
	public InputStream openStream(String assetDirectory, String name) {
		Log.logInvalidMethod();
		return (null);
	}

	@Override
	public PxRect createDocument(byte[] data) {
		Log.logInvalidMethod();
		return(null);
	}

	@Override
	public String resolvePath(String source) {
		// Returns SaltedHashUtil.sha1Hex of source rather than a filesystem path.
		return(SaltedHashUtil.sha1Hex(source));
	}

	@Override
	public File resolveFile(File file) {
		return(file);
	}

	@Override
	protected byte[] renderPdf(DataList data) {
		Log.debug("Not implemented");
		return(null);
	}

	@Override
	public long getTotalSpace() {
		
		try {
			
			// Always measures the C: root. File.getTotalSpace gives 0 rather than throwing when
			// the path does not name a partition.
			File f = new File("C:\\");
			long space = f.getTotalSpace();
			
			return(space);
			
		} catch (Throwable e1) {
			
			DiagnosticLog.logWithHeader("Failed to get total disk space: " + e1.getMessage());
			
			return(-1);
		}
	}

	@Override
	public long getFreeSpace() {
		try {
			File f = new File("C:\\");
			// Usable space is the space this JVM may write to, which can be less than the free
			// space; -1 signals failure, as in getTotalSpace.
			return(f.getUsableSpace());
		} catch (Throwable e1) {
			DiagnosticLog.logWithHeader("Failed to get free disk space: " + e1.getMessage());
			return(-1);
		}
	}
}
