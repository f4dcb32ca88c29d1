/*
 * Lazily creates one shared instance, which loads a native library only when the reported Windows
 * version contains "Windows 8" and records success in initOk. initStandByListener calls the native
 * listener setup only after that load succeeded, and standByRequested forwards to
 * StandbyManager.onStandby.
 */
package app.windows.util;

import app.clinical.DiagnosticLog;

public class PxMobileUtilsPlus extends Object {

	private static Object initSynchObject = new Object();
	private static PxMobileUtilsPlus instance = null;	
	private static boolean initOk = false;

	private PxMobileUtilsPlus() {
		String OSStr = WindowsUtils.getSystemProperty("Windows Version");
		boolean isWin8 = (OSStr.indexOf("Windows 8") == -1) ? false : true;
		
		// Right now, this system class is only used on windows 8
		if (! isWin8) {
			return;
		}

		try {
			
			WindowsUtils.loadNativeLibrary("PxMobileUtilsPlus");
			PxMobileUtilsPlus.initOk = true;

		} catch (UnsatisfiedLinkError e) {

			DiagnosticLog.logWithHeader("Could not locate PxMobileUtilsPlus.DLL");
			return;
		}
	}

	public static PxMobileUtilsPlus the() {
		synchronized(initSynchObject) {
			if (instance == null) {
				instance = new PxMobileUtilsPlus();
			}
		}
		return(instance);
	}

	public static void standByRequested() {
		StandbyManager standbyManager = StandbyManager.getInstance();
		standbyManager.onStandby();
	}

	private native boolean nInitStandByListener();

	public static void initStandByListener() {
		PxMobileUtilsPlus t = PxMobileUtilsPlus.the();
		// the() is called first because initOk is only set by the constructor that it may run.
		if (PxMobileUtilsPlus.initOk == true) {
			try {
				t.nInitStandByListener();
			} catch (UnsatisfiedLinkError e) {
				DiagnosticLog.logWithHeader("Could not locate PxMobileUtilsPlus.DLL");
				return;
			}
		}
	}
}
