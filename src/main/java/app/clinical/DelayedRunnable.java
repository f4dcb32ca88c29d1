package app.clinical;

/**
 * Sleeps for a delay on the current thread, then runs the given task in the UI thread.
 */
final class DelayedRunnable implements Runnable {
	
	@Override
	public void run(){
		// An interrupted sleep ends early, and the task is still posted to the UI thread.
		ThreadUtils.sleep(delayMillis);
		ThreadUtils.runOnUi(task);
	}
	
	DelayedRunnable(long delay, Runnable action){
		this.delayMillis = delay;
		this.task = action;
	}

	final long delayMillis;
	final Runnable task;
}
