package app.clinical;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Thread utilities.
 */
public final class ThreadUtils {

	public static TaskExecutor getUiHandler() {
		return uiHandler;
	}

	/**
	 * The caller must hold the monitor of the source, or wait throws IllegalMonitorStateException,
	 * which is not caught here. The duration is in milliseconds, and 0 waits until notified. An
	 * interrupt is logged and swallowed, and the thread's interrupt status is left cleared.
	 */
	public static void waitOn(Object source, int duration) {
		try {
			source.wait(duration);
		} catch (InterruptedException e) {
			Log.error(e);
		}
	}

	/**
	 * Sleeps, logging any interrupt.
	 */
	public static void sleep(long ms) {
		sleepInterruptible(ms, true);
	}

	/**
	 * Sleeps, optionally logging an interrupt.
	 */
	public static void sleepInterruptible(long ms, boolean logInterrupt) {
		// An interrupt ends the sleep early. The interrupt status is not restored.
		try {
			Thread.sleep(ms);

		} catch (InterruptedException e) {
			if (logInterrupt)
				Log.error(e);
		}
	}

	/**
	 * Logs once per second. An interrupt stops the loop and skips the DONE message.
	 */
	public static void sleepSeconds(int num) {
		try {
			for (int x = 0; x < num; x++) {
				Log.info("Sleeping for " + num + " seconds: " + x + " seconds completed");
				Thread.sleep(1000);
			}
			Log.info("Sleeping for " + num + " seconds: DONE");

		} catch (InterruptedException e) {
			Log.error(e);
		}
	}

	/**
	 * Runs in the UI thread, potentially at some later point.
	 */
	public static void runOnUi(Runnable action) {
		// Until setUiHandler is called the handler is null, and this call throws
		// NullPointerException.
		uiHandler.execute(action);
	}

	/**
	 * Sets the UI handler instance.
	 */
	public static void setUiHandler(TaskExecutor handler) {
		uiHandler = handler;
	}

	/**
	 * Runs the given task synchronously on the UI thread.
	 */
	public static void runOnUiAndWait(Runnable action) {
		// Blocks until the action has finished. The signal is completed in a finally block, so an
		// action that throws still releases this wait.
		AsyncSignal go = new AsyncSignal();
		runOnUi(new CompletingRunnable(action, go));
		go.await(Long.MAX_VALUE);
	}

	/**
	 * Determines if the calling thread is the UI thread.
	 */
	public static boolean isOnUiThread() {
		// Before a UI handler is set, every thread counts as not being the UI thread.
		if (uiHandler == null)
			return false;
		return uiHandler.isOnUiThread();
	}

	/**
	 * Runs the given action in the background.
	 */
	public static void runInBackground(Runnable action) {
		// Wrapped so that a failing task is logged rather than left to the executor.
		backgroundExecutor.execute(new TransientRunnable(action));
	}

	/**
	 * Runs the given code in a new background thread if we're on the UI
	 * thread, otherwise runs it immediately on the current thread.
	 */
	public static void runOnUiIfNeeded(Runnable uiCode) {
		// On the UI thread the code is moved to a background thread. On any other thread it runs
		// inline, so the caller blocks until it is done.
		if (isOnUiThread())
			runInBackground(uiCode);
		else
			uiCode.run();
	}

	/**
	 * Asserts that we are on the UI thread.
	 */
	public static void assertOnUiThread() {
		// Only logs at debug level and never throws, so execution carries on regardless.
		if (!isOnUiThread())
			Log.debug("Not on the UI Thread at this point, but should be.");
	}

	/**
	 * Asserts that we are not on the UI thread.
	 */
	public static void assertNotOnUiThread() {
		if (isOnUiThread())
			Log.debug("Not in a background thread at this point, but should be.");
	}

	/**
	 * Obtains the thread's current call stack.
	 */
	public static String getStackTraceString(Thread forThread) {
		// The Throwable exists only to reuse the printStackTrace layout. Its first line describes
		// the Throwable, not the thread.
		StackTraceElement[] lines = forThread.getStackTrace();
		Throwable fake = new Throwable();
		fake.setStackTrace(lines);
		StringWriter writer = new StringWriter(8192);
		fake.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/**
	 * Waits for a delay in a background thread, then runs the given code on
	 * the UI thread.
	 */
	public static void runDelayed(Runnable action, long delay) {
		// The delay is spent sleeping inside a background task, which holds a pool thread for that
		// time. Only then is the action posted to the UI thread.
		runInBackground(new DelayedRunnable(delay, action));
	}

	public static void runLater(Runnable action){
		// Even with zero delay the action hops through a background thread, so it never runs
		// before this call returns.
		runDelayed(action, 0);
	}
	
	/**
	 * Gets the executor used for running background tasks.
	 */
	public static Executor getExecutor() {
		return backgroundExecutor;
	}

	/**
	 * Sets the background executor.
	 */
	public static void setExecutor(Executor executor) {
		// Only tasks submitted after this call use the new executor.
		backgroundExecutor = executor;
	}

	/**
	 * Tries to acquire the given reentrant lock, waiting at most the given
	 * duration. Any interruption is caught and logged.
	 * 
	 * @param lock
	 *            the lock to obtain
	 * @param duration
	 *            the duration to check for a lock
	 * @param durationUnit
	 *            the units for the duration
	 * @return {@code true} if the lock was acquired, {@code false} otherwise
	 */
	public static boolean tryLockTimeout(ReentrantLock lock, long duration,
			TimeUnit durationUnit) {
		try {
			// On interrupt this returns false and the interrupt status stays cleared.
			return lock.tryLock(duration, durationUnit);

		} catch (InterruptedException iEx) {
			Log.info("InterruptedException thrown when calling tryLock(). Message: "
					+ iEx.getMessage());
		}
		return false;
	}

	public static void dumpThreadStacks(String tag) {
		// Catches Throwable so that producing a diagnostic dump never fails the caller.
		try {
			StringBuilder builder = TempBuffers.borrowBuilder();
			builder.append("---------------- Thread Stacks: "+tag+" ----------------");
			for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
				Thread t = e.getKey();
				StackTraceElement[] stack = e.getValue();
				builder.append('\n');
				builder.append("THREAD: ");
				builder.append(t.getName());
				builder.append('\n');
				for (int i = 0; i < stack.length; i++) {
					StackTraceElement line = stack[i];
					builder.append("\t\t");
					builder.append(line);
					builder.append('\n');
				}
			}
			builder.append("-----------------------------------------------");
			Log.warn(TempBuffers.finishBuilder(builder));

		} catch (Throwable t) {
			Log.error(t);
		}
	}

	/**
	 * The executor decides how and where a task runs - for example in a cached
	 * thread pool, or in a single-threaded executor.
	 */
	private static Executor backgroundExecutor = Executors.newCachedThreadPool();

	/**
	 * The UI task executor runs things in the application's main UI thread.
	 */
	private static TaskExecutor uiHandler = null;
}
