/*
 * Pauses the shared queue and then stops its worker loop; it does nothing when no queue instance
 * exists.
 */
package app.clinical;

final class JobQueueStopper implements Runnable {

	@Override
	public void run() {
		if (JobQueue.instance != null) {
			JobQueue.instance.incrementPause();
			JobQueueProcessor processor = JobQueue.instance.worker;
			if (processor != null) {
				processor.setRunning(false);
			}
		}
	}

}
