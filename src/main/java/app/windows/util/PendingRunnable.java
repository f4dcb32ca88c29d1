/*
 * Passes the stored handle to PxMobileUtils.videoWindowListener when run, skipping the call if no
 * listener is set then.
 */
package app.windows.util;

final class PendingRunnable implements Runnable {
    final long value;

    PendingRunnable(long l) {
        value = l;
    }

    @Override
    public void run() {
        if(PxMobileUtils.videoWindowListener != null) {
            PxMobileUtils.videoWindowListener.windowHandleChanged(value);
        }
    }
}
