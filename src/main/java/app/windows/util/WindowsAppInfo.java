/*
 * Supplies the Windows desktop answers for the shared AppEnvironment interface. Many methods
 * return fixed values such as -1, an empty string or false, or only log. The rest read the main
 * window, the session, the screen's display mode, the class file or jar manifest, or they forward
 * to the database manager and cache classes. Several getters return the display width or height,
 * the OS description or the current screen's class name, so check each body for what it actually
 * returns.
 */
package app.windows.util;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.Locale;
import java.util.jar.Attributes;

import app.clinical.AppEnvironment;
import app.clinical.DbManager;
import app.clinical.FuzzyDate;
import app.clinical.Log;
import app.clinical.MainWindow;
import app.clinical.PatientRecordScreen;
import app.clinical.RecordScreen;
import app.clinical.Session2;
import app.clinical.StatusBar;
import app.clinical.StringUtils;
import app.clinical.SystemInfo;
import app.clinical.TaskQueue;
import app.clinical.TranslationCalls;

import java.net.JarURLConnection;

public final class WindowsAppInfo
implements AppEnvironment {

	@Override
	public void reset() {
		DbManager.reset();
		MainWindow pl = MainWindow.getInstance();
		StatusBar sb = pl.getBottomBar();
		// This links the reference store to the main window's bottom bar, so it needs MainWindow
		// to exist; a null instance throws here.
		Session2.getReferenceStore().setStatusBar(sb);
	}

	@Override
	public String getUserName() {
		return (TranslationCalls.translate("SystmOne Mobile Working"));
	}

	@Override
	public String getUserRole() {
		return ("");
	}

	@Override
	public boolean isFeatureEnabled(int featureId) {
		// Feature 5 is always off, and every other id is on exactly when the main window has been
		// created.
		switch (featureId) {
		case 5: return (false);
		}
		return(MainWindow.getInstance() != null);
	}

	@Override
	public Locale getLocale() {
		Locale locale = Locale.getDefault();
		return (locale);
	}

	@Override
	public void dispatch(TaskQueue tq) {
		Log.debug("Not implemented");
	}

	@Override
	public int getVersionCode() {
		return(-1);
	}

	@Override
	public String getDeviceId() {
		return("");
	}

	@Override
	public String getDeviceModel() {
		return("");
	}

	@Override
	public String getOsVersion() {
		return ("");
	}

	@Override
	public int getScreenWidth() {
		return(-1);
	}

	@Override
	public int getAttemptCount() {
		return(-1);
	}

	@Override
	public int getPageSize() {
		return(-1);
	}

	@Override
	public void flushMemoryLog() {
		// No-op
	}

	private DisplayMode getDisplayMode() {
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gd = env.getDefaultScreenDevice();
		return(gd.getDisplayMode());
	}

	@Override
	public int getRetentionDays() {
		// Returns the default screen's current width in pixels; getTimeoutSeconds returns its
		// height in the same way.
		return(getDisplayMode().getWidth());
	}

	@Override
	public String getLanguageCode() {
		MainWindow wnd = MainWindow.getInstance();
		Object scr = (wnd == null) ? null : wnd.getDisplayedScreen();
		// For a patient record, the inner record screen is used when one is showing, so the result
		// names that screen rather than the wrapper.
		if (scr instanceof PatientRecordScreen) {
			PatientRecordScreen prs = (PatientRecordScreen) scr;
			RecordScreen rs = prs.getCurrentScreen();
			if (rs != null) {
				scr = rs;
			}
		}
		if (scr != null) {
			String tmpl = scr.getClass().getName();
			// Appends ".(-1)" to the class name, so a screen of class a.B gives "a.B.(-1)".
			String ret = StringUtils.concat(new Object[] {tmpl, ".(-1)"});
			return (ret);
		}
		return(null);
	}

	@Override
	public int getTimeoutSeconds() {
		int x = getDisplayMode().getHeight();
		return (x);
	}

	@Override
	public String getServerUrl() {
		// Returns the operating system description from SystemInfo.
		return (SystemInfo.getOsDescription());
	}

	@Override
	public int getCacheSize() {
		return (-1);
	}

	@Override
	public int getMaxRetries() {
		return(-1);
	}

	@Override
	public FuzzyDate getBuildInfo() {
		try {
			Class<?> c = WindowsAppInfo.class;
			String simpleName = c.getSimpleName();
			String resourcePath = simpleName + ".class";
			final URL url = c.getResource(resourcePath);
			if (url == null) {
				Log.debug("Failed to get resource for class " + c);
				return (FuzzyDate.minValue());
			}
			String dumpStr;
			String protocol = url.getProtocol();
			// When running from loose class files, the class file's modification time is taken as
			// the build time.
			if (protocol.equals("file")) {
				Log.info("Reading build time from class file");
				// Read build date from timestamp on class file
				File file = new File(url.toURI());
				long timestampMillis = file.lastModified();
				return (FuzzyDate.fromMillis(timestampMillis));
			} else if (protocol.equals("jar")) {
				Log.info("Reading build time from jar file");
				// The jar is found by a relative name, so it resolves against the working
				// directory; if the jar is missing there, the call throws and ends in the catch
				// below with the minimum date.
				URL manifestUrl = new URL("jar:file:mobileworking.jar!/META-INF/MANIFEST.MF");
				JarURLConnection jurl = (JarURLConnection) manifestUrl.openConnection();
				Attributes attributes = jurl.getMainAttributes();
				String s = "JarVersionDate";
				String buildStamp = attributes.getValue(s);
				return (FuzzyDate.parse(buildStamp, FuzzyDate.timestampFormat()));
			} else {
				dumpStr = "Unexpected protocol: [" + protocol + "]";
				Log.debug(dumpStr);
			}
		} catch (Throwable e1) {
			Log.error(e1);
		}
		// FuzzyDate.minValue is the answer for a failure or an unexpected protocol.
		return (FuzzyDate.minValue());
	}

	@Override
	public void setLanguage(String code) {
		Log.debug("Not implemented");
	}

	@Override
	public void trimCaches() {
		Log.debug("Not implemented");
	}

	@Override
	public boolean isDebugMode() {
		return (false);
	}

	@Override
	public void setDebugMode(boolean set) {
		Log.logInvalidMethod();
	}

	/**
	 * Created on first use by setStatusMessage and then reused, so each message replaces the last
	 * in a single label.
	 */
	private javax.swing.JLabel statusLabel = null;

	@Override
	public void clearReferenceCaches() {
		app.clinical.EntityCache.clearCaches();
		app.clinical.ReadCode.clearCaches();
		app.clinical.Template.clearAllCaches();
	}

	/**
	 * The displayed screen, as getLanguageCode gives it; null when no screen is displayed.
	 */
	@Override
	public String clearContextCaches() {
		return getLanguageCode();
	}

	@Override
	public void logSessionState() {
		app.clinical.DiagnosticLog.logWithHeader("Session: user " + Session2.getUsername() + ", screen "
				+ (MainWindow.getInstance() == null ? null : getLanguageCode()));
	}

	/**
	 * The logon time the server reported, or null when there is none.
	 */
	@Override
	public FuzzyDate getLoginTime() {
		return FuzzyDate.of(Session2.getLastLoginTime());
	}

	@Override
	public void exit() {
		// The database is shut down before the JVM exits, so it is not left open.
		DbManager.shutdown(false);
		System.exit(0);
	}

	/** Shows the message in the status bar; "" leaves it empty. */
	@Override
	public void setStatusMessage(String message) {
		if (statusLabel == null) {
			statusLabel = new javax.swing.JLabel();
		}
		statusLabel.setText(message);
		// Requires MainWindow.getInstance to be non-null.
		MainWindow.getInstance().getBottomBar().showStatusComponent(statusLabel);
	}
}
