/*
 * Runs work on the Swing event dispatch thread on behalf of the TaskExecutor interface. submit
 * always queues the task with invokeLater. runOnUi runs the task inline when the caller is already
 * on that thread and queues it otherwise. The class can also report whether a display exists and
 * return the stack trace of the thread whose name contains AWT-EventQueue.
 */
package app.windows.util;

import javax.swing.SwingUtilities;

import app.clinical.DiagnosticLog;
import app.clinical.Log;
import app.clinical.ThreadUtils;
import app.clinical.TaskExecutor;
import app.clinical.StringUtils;

public class EventThreadDispatcher implements TaskExecutor {

	/** Queues the task on the event thread and returns at once. */
	@Override
	public void submit(Runnable task) {
		SwingUtilities.invokeLater(task);
	}

	@Override
	public boolean isRunning() {
		return !java.awt.GraphicsEnvironment.isHeadless();
	}

	@Override
	public String getName() {
		return "AWT-EventQueue";
	}

	@Override
	public void runOnUi (Runnable runnable) {

		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			try {
				SwingUtilities.invokeLater (runnable);
			} catch (Throwable e) {
				DiagnosticLog.logException(e);
			}
		}
	}

	@Override
	public boolean isOnUiThread() {
		Log.debug("Untested code path");
		return SwingUtilities.isEventDispatchThread();
	}

	@Override
	public String dumpUiThreadStack () {
		int active = Thread.activeCount();
		Thread[] threads = new Thread[active];
		// enumerate returns how many threads it actually copied, which can be fewer than the
		// activeCount estimate, so only that many slots are read below.
		active = Thread.enumerate(threads);
		for(int i = 0; i < active; ++i) {
			Thread thread = threads[i];
			if(StringUtils.contains(thread.getName(), "AWT-EventQueue")) {
				return ThreadUtils.getStackTraceString(thread);
			}
        }
		Log.info("Thread names:");
		for(int i = 0; i < active; ++i) {
			Log.info(threads[i].getName());
        }
        Log.debug("Failed to find UI thread.");
		return "Failed to find UI thread";
	}

}
