package app.clinical;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A CountDownLatch with an expiry time measured from its creation.
 */
public class TimedLatch extends CountDownLatch {

	/**
	 * Determines whether or not the latch has expired. The
	 * timeout status is determined by checking if expiry time was
	 * passed to the constructor and if the time between the latch's
	 * creation and now is greater than the latch's expiry time.
	 *
	 * @return boolean indicating if the latch has expired.
	 */
	public boolean isExpired() {
		// A timeout of -1 never expires. The elapsed time uses nanoTime, so wall-clock changes
		// don't affect it. For example, 5 SECONDS expires after 5,000,000,000 ns. Expiry only
		// reports; it does not release waiters.
		if (timeout == -1) return false;
		return ( (System.nanoTime()-startNanos) > timeUnit.toNanos(timeout));
	}

	/**
	 * Units must be non-null unless expiryTime is -1, or isExpired throws NullPointerException.
	 */
	public TimedLatch(int latchCount, long expiryTime, TimeUnit units) {
		super(latchCount);
		startNanos = System.nanoTime();
		timeout = expiryTime;
		timeUnit = units;
	}

	private long startNanos = -1L;
	private long timeout = -1L;
	private TimeUnit timeUnit = null;
}
