package app.clinical;

/**
 * A runnable that wraps code and logs any uncaught exception, except a
 * RethrowableException.
 */
final class TransientRunnable implements Runnable {

	TransientRunnable(Runnable action) {
		this.task = action;
	}

	@Override
	public void run() {
		try {
			task.run();

		} catch (Throwable t) {
			// A RethrowableException is dropped silently, not rethrown. Every other Throwable,
			// Errors included, is logged and swallowed.
			if (!(t instanceof RethrowableException)) {
				Log.info("Uncaught exception in transient thread");
				Log.error(t);
			}
		}
	}

	final Runnable task;
}
