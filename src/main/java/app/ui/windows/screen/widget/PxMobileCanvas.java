/*
 * A lazily created singleton that loads the PxMobileCanvas native library through JNI. It exposes
 * operations on native windows identified by long handles: looking up a handle for a component or
 * a window title, bounds, enabling, focus, contents, stealth and unStealth. The first call to
 * the() loads the library and runs nInit with the java.home path. Each public method then forwards
 * to its native counterpart. The two static cb methods write messages to DiagnosticLog and swallow
 * any exception.
 */
package app.ui.windows.screen.widget;

import java.awt.Component;
import java.awt.Rectangle;

import app.windows.util.WindowsUtils;
import app.clinical.DiagnosticLog;

// Uses JNI to access the PxMobileCanvas DLL.
// Connects embedded windows to java windows, and provides interface calls to support them.

public final class PxMobileCanvas {

  private static PxMobileCanvas instance = null;
  /**
   * Guards creation only; once the instance is set it is read outside the lock.
   */
  private static Object lock = new Object();

  private PxMobileCanvas() {
    initDll();
  }

  public static PxMobileCanvas the() {

    // Creation happens inside the lock, so concurrent first calls build one instance and load the
    // library once.
    synchronized (lock) {
      if (instance == null) {
        instance = new PxMobileCanvas();
      }
    }
    return instance;
  }

  private void initDll() {

    WindowsUtils.loadNativeLibrary("PxMobileCanvas");
    // The java.home path is handed to the native side as its base folder.
    nInit(System.getProperty("java.home"));
  }

  native private void nInit(String pathToBaseFolder);

  native private long nGetWindowsHandle(Component aComponent);

  native private long nGetWindowsHandleForWindowTitle(String aTitle);

  native private void nEnableWindow(long aHandle, boolean enable);

  native private void nSetBounds(long aHandle, int x, int y, int width, int height);

  native private int[] nGetBounds(long aHandle);

  native private void nSetFocus(long aHandle);

  native private boolean nSetContents(long aHandle, long aContentsHandle, boolean aScale);

  native private boolean nClearContents(long aLocation);

  native private void nStealth(long aHandle);

  native private void nUnStealth(long aHandle);

  public Rectangle getBounds(long aLocation) {

    // Reads x, y, width and height from the first four entries in that order; a shorter array
    // throws ArrayIndexOutOfBoundsException.
    int[] bounds = nGetBounds(aLocation);
    return new Rectangle(bounds[0], bounds[1], bounds[2], bounds[3]);
  }

  public void enableWindow(long handle, boolean enable) {

    nEnableWindow(handle, enable);
  }

  public long getWindowsHandle(Component c) {
    return nGetWindowsHandle(c);
  }

  public long getWindowsHandleForWindowTitle(String name) {
    return nGetWindowsHandleForWindowTitle(name);
  }

  public void setBounds(long handle, int x, int y, int w, int h) {
    nSetBounds(handle, x, y, w, h);
  }

  public void setFocus(long aLocation) {
    nSetFocus(aLocation);
  }

  public boolean setContents(long aLocation, long aContents, boolean scale) {
    return nSetContents(aLocation, aContents, scale);
  }

  public boolean clearContents(long aLocation) {
    return nClearContents(aLocation);
  }

  public void stealth(long aLocation) {
    nStealth(aLocation);
  }

  public void unStealth(long aLocation) {
    nUnStealth(aLocation);
  }

  public static void cbDoLog(String message) {
    try {
      // A null message adds an extra error line and is then still logged, appearing as "null"
      // through string concatenation.
      if (message == null) {
        DiagnosticLog.logErrorMessage("Null data trying to do PxCanvas cbDoLog()");
      }
      DiagnosticLog.logWithTimestamp("PX CANVAS DLL : " + message);
    } catch (Throwable t) {
      DiagnosticLog.logException(t);
    }
  }

  public static void cbDoStackTrace(String message) {
    try {
      if (message == null) {
        DiagnosticLog.logErrorMessage("Null data trying to do PxCanvas cbDoLog()");
      }
      // Follows the same pattern as cbDoLog, but the message goes through logErrorMessage.
      DiagnosticLog.logErrorMessage("PX CANVAS DLL : " + message);
    } catch (Throwable t) {
      DiagnosticLog.logException(t);
    }
  }
}
