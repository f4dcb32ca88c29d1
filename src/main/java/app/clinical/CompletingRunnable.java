package app.clinical;

/**
 * Calls the given task and flags an AsyncSignal when complete.
 */
final class CompletingRunnable implements Runnable{

	@Override
	public void run() {
		// Completing the signal in finally releases any waiter even when the task throws. The
		// exception still propagates to the executor.
		try{
		task.run();
		}finally{
			latch.complete(null);
		}
	}
	
	CompletingRunnable(Runnable task, AsyncSignal latch){
		this.task = task;
		this.latch = latch;
	}
	
	final Runnable task;
	final AsyncSignal latch;
}
