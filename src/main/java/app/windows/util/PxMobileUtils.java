/*
 * Wraps a native library of Windows helpers behind static methods for showing and hiding windows,
 * the on-screen keyboard, standby notification, registry reads, video window status and
 * still-image requests. Each wrapper first calls the(), whose lazily created singleton loads the
 * library and sets nativeLoaded. It calls native code only when that load succeeded, and otherwise
 * returns a fixed default or does nothing. The cb-prefixed static methods log messages, post video
 * status to the UI thread or hand over a pending still-image request. Machine identifiers are read
 * from the registry once, then hashed and cached.
 */
package app.windows.util;

import java.util.concurrent.atomic.AtomicBoolean;

import app.clinical.Base64Codec;
import app.clinical.DiagnosticLog;
import app.clinical.ThreadUtils;

public final class PxMobileUtils {

	public static final String UNKNOWN_ENTRY = "Unknown Entry";

	private static Object instanceLock = new Object();

	private static PxMobileUtils instance = null;

	/**
	 * Set only by the constructor, so it means something only after the() has run; every wrapper
	 * calls the() before testing it.
	 */
	private static boolean nativeLoaded = false;

	private static String cachedMachineGuid = null;

	private static String cachedCDriveId = null;

	private static String cachedProcessorHash = null;

	private static final Object videoWindowLock = new Object();

	static PxVideoWindowListenerI videoWindowListener = null;

	/**
	 * Set when a still image should be captured; cleared once the native side
	 * reads it.
	 */
	private static final AtomicBoolean stillImageRequested = new AtomicBoolean(
			false);

	private native boolean nShowWindow(String className, boolean show);

	private native void nHideKeyboard();

	private native boolean nKeyboardAttached(boolean attached);

	private native boolean nInitStandByListener();

	private native Object[] nGetRegistryData(String key, String valueName,
			boolean noWow64);

	public native void nCreateVideoWindow();

	public native void nCaptureStillImage();

	private PxMobileUtils() {
		try {
			WindowsUtils.loadNativeLibrary("PxMobileUtils");
			nativeLoaded = true;
		} catch (UnsatisfiedLinkError e) {
			DiagnosticLog.logWithHeader("Could not locate PxMobileUtils.DLL");
			DiagnosticLog.logErrorMessage(e.toString());
		}

	}

	/** Returns Windows utilities. */
	public static PxMobileUtils the() {
		// Creation is guarded by instanceLock, so concurrent first callers load the library only
		// once.
		synchronized (instanceLock) {
			if (instance == null) {
				instance = new PxMobileUtils();
			}
		}
		return instance;
	}

	public static boolean hideWindow(String windowClass) {
		return showWindow(windowClass, false);
	}

	public static boolean showWindow(String windowClass) {
		return showWindow(windowClass, true);
	}

	/**
	 * Returns false when the library is absent or the native call cannot be linked.
	 */
	private static boolean showWindow(String windowClass, boolean show) {
		boolean result = false;
		PxMobileUtils instance = the();
		if (nativeLoaded) {
			try {
				result = instance.nShowWindow(windowClass, show);
			} catch (UnsatisfiedLinkError e) {
				DiagnosticLog
						.logWithHeader("Could not locate PxMobileUtils.DLL");
			}
		}
		return result;
	}

	public static void closeOnScreenKeyboard() {
		PxMobileUtils instance = the();
		if (nativeLoaded) {
			try {
				instance.nHideKeyboard();
			} catch (UnsatisfiedLinkError e) {
				DiagnosticLog
						.logWithHeader("Could not locate PxMobileUtils.DLL");
			}
		}
	}

	public static boolean keyboardAttached(boolean attached) {
		// Without the native library, the keyboard is reported as attached.
		boolean result = true;
		PxMobileUtils instance = the();
		if (nativeLoaded) {
			try {
				result = instance.nKeyboardAttached(attached);
			} catch (UnsatisfiedLinkError e) {
				DiagnosticLog
						.logWithHeader("Could not locate PxMobileUtils.DLL");
			}
		}
		return result;
	}

	/**
	 * Lets the rest of the application know that Windows has requested a sleep
	 */
	public static void standByRequested() {
		StandbyManager.getInstance().onStandby();
	}

	public static void initStandByListener() {
		PxMobileUtils instance = the();
		if (nativeLoaded) {
			try {
				instance.nInitStandByListener();
			} catch (UnsatisfiedLinkError e) {
				DiagnosticLog
						.logWithHeader("Could not locate PxMobileUtils.DLL");
			}
		}
	}

	public static RegistryValue getRegistryData(String key, String valueName) {
		RegistryValue result = null;
		// The lookup is first tried with noWow64 false and is repeated with it true only if that
		// returns null; the native result holds the value type as an Integer at index 0 and the
		// raw bytes at index 1.
		Object[] data = getRegistryData(key, valueName, false);
		if (data == null) {
			data = getRegistryData(key, valueName, true);
		}

		if (data != null) {
			int type = ((Integer) data[0]).intValue();
			byte[] rawData = (byte[]) data[1];
			result = new RegistryValue(type, rawData);
		}
		return result;
	}

	public static String getRegistryDataString(String key, String valueName) {
		RegistryValue value = getRegistryData(key, valueName);
		if (value == null) {
			return null;
		}
		return value.getString();
	}

	private static Object[] getRegistryData(String key, String valueName,
			boolean noWow64) {
		PxMobileUtils instance = the();
		if (!nativeLoaded) {
			return null;
		}

		try {
			return instance.nGetRegistryData(key, valueName, noWow64);
		} catch (Throwable t) {
			DiagnosticLog.logException(t);
			return null;
		}
	}

	public static void cbDoLog(String message) {
		try {
			// A null message is flagged, then still logged, and shows as null after the prefix.
			if (message == null)
				DiagnosticLog
						.logWithHeader("Null data trying to do PxMobileUtils cbDoLog()");
			DiagnosticLog.logWithHeader("PX MOBILEUTILS DLL : " + message);
		} catch (Throwable t) {
			DiagnosticLog.logException(t);
		}
	}

	public static void cbDoStackTrace(String message) {
		DiagnosticLog.logErrorMessage("PX MOBILE UTILS DLL : " + message);
	}

	public static void setVideoWindowListener(PxVideoWindowListenerI listener) {
		synchronized (videoWindowLock) {
			PxMobileUtils.videoWindowListener = listener;
		}
	}

	public static void cbUpdateVideoWindowStatus(long status) {
		synchronized (videoWindowLock) {
			// The status is wrapped in a PendingRunnable and handed to ThreadUtils.runOnUi while
			// videoWindowLock is held, the same lock that guards assignment of the listener.
			ThreadUtils.runOnUi(new PendingRunnable(status));
		}
	}

	public static boolean cbShouldCaptureStillImage() {
		// Reading clears the flag, so each request is seen once: after
		// setShouldCaptureStillImage(true), the first call returns true and the next returns
		// false.
		return stillImageRequested.getAndSet(false);
	}

	/**
	 * Requests or cancels the capture of a still image.
	 * 
	 * @param captureImage
	 *            true to request a still image.
	 */
	public static void setShouldCaptureStillImage(boolean captureImage) {
		stillImageRequested.set(captureImage);
	}

	/**
	 * Returns a hash of the registry value HKLM\SOFTWARE\Microsoft\Cryptography,
	 * MachineGuid.
	 *
	 * @return Hashed registry value.
	 */
	public static String getMachineGuid() {
		if (cachedMachineGuid == null) {
			RegistryValue guidValue = getRegistryData(
					"HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Cryptography",
					"MachineGuid");
			if (guidValue == null) {
				// A missing value caches UNKNOWN_ENTRY, so the registry is not read again for the
				// life of the process.
				cachedMachineGuid = UNKNOWN_ENTRY;
			} else {
				cachedMachineGuid = Base64Codec.hashString(guidValue
						.getString());
			}
		}
		return cachedMachineGuid;
	}

	/**
	 * Returns a hash of the registry value HKLM\SYSTEM\MountedDevices,
	 * \DosDevices\C:.
	 *
	 * @return Hashed registry value.
	 */
	public static String getCDriveId() {
		if (cachedCDriveId == null) {
			RegistryValue cDriveValue = getRegistryData(
					"HKEY_LOCAL_MACHINE\\SYSTEM\\MountedDevices",
					"\\DosDevices\\C:");
			if (cDriveValue == null) {
				cachedCDriveId = UNKNOWN_ENTRY;
			} else {
				// Unlike the other two identifiers, the raw bytes are hashed rather than a string
				// form.
				cachedCDriveId = Base64Codec.hashBytes(cDriveValue.getBytes());
			}
		}
		return cachedCDriveId;
	}

	/**
	 * Returns a hash of the registry value
	 * HKLM\HARDWARE\DESCRIPTION\System\CentralProcessor\0, ProcessorNameString.
	 *
	 * @return Hashed registry value.
	 */
	public static String getHashedProcessorName() {
		if (cachedProcessorHash == null) {
			RegistryValue processor = getRegistryData(
					"HKEY_LOCAL_MACHINE\\HARDWARE\\DESCRIPTION\\System\\CentralProcessor\\0",
					"ProcessorNameString");
			if (processor == null) {
				cachedProcessorHash = UNKNOWN_ENTRY;
			} else {
				cachedProcessorHash = Base64Codec.hashString(processor
						.getString());
			}
		}
		return cachedProcessorHash;
	}

}
