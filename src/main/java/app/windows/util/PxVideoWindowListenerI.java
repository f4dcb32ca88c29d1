/*
 * Callback that receives a native window handle whenever the handle changes.
 */
package app.windows.util;

public interface PxVideoWindowListenerI {
	public abstract void windowHandleChanged(long windowHandle);
};
