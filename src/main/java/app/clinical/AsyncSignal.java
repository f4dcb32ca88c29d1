/*
 * Lets a worker thread block until another thread hands it a result. complete stores the value and
 * wakes waiters, await waits for it up to a timeout, and getValue may be read only after await has
 * returned true. All three share the fields below under one lock object, and reset clears them so
 * the signal can be reused.
 */
package app.clinical;

public final class AsyncSignal {

    private static final int POLL_INTERVAL_MS = 1000;

    private Object lock = new Object();
    private boolean signalled = false;
    private boolean awaitCalled = false;

    private boolean valueReady = false;

    private Object value = null;

    public boolean await(long timeoutMillis) {
        if (ThreadUtils.isOnUiThread()) {
            throw new IllegalStateException("Cannot use PxAsyncSignal from the UI thread; we shouldn't be blocking the UI thread in Android or iOS.");
        }

        synchronized (lock) {
            if (awaitCalled) {
                Log.debug("Calling PxAsyncSignal.await(long) multiple times; this suggests you're doing your synchronization wrong. If you had an interrupted exception, you should not be trying to do anything more.");
            }
            awaitCalled = true;

            long waitTimeMs = 0;
            // The timeout is counted in whole poll slices, not measured time. With 2500 ms the
            // loop waits at 0, 1000 and 2000 counted ms, so it can block for about 3000 ms. A
            // timeout of 0 or less only checks whether complete has already run.
            while (!signalled && waitTimeMs < timeoutMillis) {
                try {
                    lock.wait(POLL_INTERVAL_MS);
                    waitTimeMs += POLL_INTERVAL_MS;
                } catch (InterruptedException ex) {
                    Log.error(ex);
                    // An interrupt returns false without marking the value ready, so a following
                    // getValue throws.
                    return false;
                }
            }

            if (!signalled) {
                return false;
            } else {
                // valueReady is set only on this success path, and it is the flag getValue checks.
                valueReady = true;
                return true;
            }
        }
    }

    public Object getValue() {
        synchronized (lock) {
            if (!valueReady) {
                throw new IllegalStateException("Calling PxAsyncSignal.getValue() without calling PxAsyncSignal.await(long) (or with PxAsyncSignal.await(long) returning false. This will return the wrong value - you don't know if the asynchronous task has completed.");
            }
            return value;
        }
    }

    public void complete(Object value) {
        synchronized (lock) {
            if (signalled) {
                Log.debug("Double completion of PxAsyncSignal - existing value " + this.value + ", new value " + value);
            }
            // A second completion overwrites the first value; it is logged but not refused.
            this.value = value;
            signalled = true;
            lock.notifyAll();
        }
    }

    public void reset() {
        synchronized (lock) {
            this.signalled = false;
            this.awaitCalled = false;
            this.valueReady = false;
            this.value = null;
        }
    }

}
