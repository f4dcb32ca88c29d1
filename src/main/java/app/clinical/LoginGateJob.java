package app.clinical;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A job required for logon that, when run, sets the shared released flag and wakes every thread
 * waiting on the shared lock object.
 */
class LoginGateJob extends StatusJob {

	final JobQueue queue;
	final Object lock;
	final AtomicBoolean released;

	LoginGateJob(JobQueue q, Object lockObject, AtomicBoolean releasedFlag) {
		this.queue = q;
		this.lock = lockObject;
		this.released = releasedFlag;
	}

	@Override
	public String getProgressText() {
		return "Allowing login as required jobs have completed";
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public int execute() {
		// The flag is set inside the lock so that a waiter checking it under the same lock cannot
		// miss the wake-up.
		synchronized (lock) {
			released.set(true);
			lock.notifyAll();
		}
		return 0;
	}

	@Override
	public int getId() {
		return 268;
	}

	@Override
	public boolean isRequiredForLogon() {
		return true;
	}

}
