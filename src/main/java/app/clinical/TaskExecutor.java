package app.clinical;

/**
 * An abstraction of running code on a background thread.
 */
public interface TaskExecutor {

	/**
	 * Submits the given task which will run on a background thread. This method does not wait
	 * for the given task to finish before returning.
	 */
	public void submit(Runnable task);


	/**
	 * Tells whether this executor is currently running.
	 */
	public boolean isRunning();


	/**
	 * Returns a name intended to be displayed for this executor.
	 */
	public String getName();

	/**
	 * Runs the task on the UI thread: at once when called there, else queued.
	 */
	public void runOnUi(Runnable task);

	public boolean isOnUiThread();

	/**
	 * The UI thread's current stack, as text.
	 */
	public String dumpUiThreadStack();

	public default void execute(Runnable task) {
		runOnUi(task);
	}

	public default String getStackDump() {
		return dumpUiThreadStack();
	}

}
