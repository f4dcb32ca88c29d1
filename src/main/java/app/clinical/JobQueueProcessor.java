/*
 * Worker loop that takes jobs from a JobQueue one at a time and hands each to the shared static
 * JobRunner, which setJobRunner must set before the first job runs. The result decides the job's
 * fate: 0 removes it, 2 moves it to the end, and any other value leaves the queue unchanged. After
 * each taken job the queue's listeners are notified, and statuses 1 and 2 make the loop sleep
 * before it continues.
 */
package app.clinical;

public final class JobQueueProcessor implements Runnable {

	private static final int MAX_RETRY_DELAY_MS = 2000;
	
	private JobQueue queue = null;
	/**
	 * currentJob and running are volatile so that reads and writes from threads other than the
	 * loop's are seen.
	 */
	private volatile QueuedJob currentJob = null;
	private volatile boolean running = true;

	private static JobRunner jobRunner = null;

	public static void setJobRunner(JobRunner runner) {
		JobQueueProcessor.jobRunner = runner;
	}

	public JobQueueProcessor(JobQueue queue) {
		this.queue = queue;
	}

	@Override
	public void run() {
		while (running) {
			processNextJob();
		}
		Log.info("Job queue processor stopped");
	}

	private void processNextJob() {
		QueuedJob job = null;
		try {
			queue.waitWhilePaused();
			// status stays -1 when no job was taken; logRetry then describes an unknown job at an
			// unknown time, does not sleep and logs no error.
			int status = -1;

			// Take and run the next job while holding the queue's lock
			synchronized (queue.getPauseLock()) {
				job = queue.takeNextJob();
				if (job != null) {
					if (job.isAvailable()) {
						status = runJob(job);
					} else {
						// If the job isn't available just remove it and
						// continue.
						status = 0;
						queue.removeJob(job);
					}
				}
			}

			if (job != null) {
				queue.notifyListeners();
			}

			logRetry(status, job);
		} catch (Throwable e) {
			DiagnosticLog.logException(e);
			// Remove the problematic job from the queue so that we can try
			// other jobs
			if (job != null) {
				queue.removeJob(job);
			}
		}
	}

	private int runJob(QueuedJob job) {
		Log.info("About to run job [" + job.getProgressText() + "].");

		long startMillis = System.currentTimeMillis();

		if (ClientProperties.getBoolean(ConfigKey.LOG_MEMORY_EVERY_JOB)) {
			AppSession.getDelegate().clearReferenceCaches();
		}
		jobRunner.onJobStarted(job);

		// currentJob is cleared in finally, so getCurrentJob returns null once the run ends, even
		// when it ends with an exception.
		currentJob = job;
		int result;
		try {
			result = jobRunner.runJob(job);
		} finally {
			currentJob = null;
		}

		if (result == 0) {
			queue.removeJob(job);
		} else if (result == 2) {
			queue.moveToEnd(job);
		}

		jobRunner.onJobFinished(job);

		long elapsedMillis = System.currentTimeMillis() - startMillis;

		Log.info("Finished running job [" + job.getProgressText() + "]. " + "Status: " + result + ". Took "
				+ elapsedMillis + " millis to run.");

		if (ClientProperties.getBoolean(ConfigKey.LOG_MEMORY_EVERY_JOB)) {
			AppSession.getDelegate().clearReferenceCaches();
		}

		return result;
	}

	private void logRetry(int status, QueuedJob job) {
		String description = "unknown job";
		if (job != null) {
			String name = job.getClass().getName();
			String desc = job.getDescription();
			String uid = job.getJobName();
			description = name + " - " + desc + " (UID: " + uid + ")";
		}
		String msg = "Sleeping for " + JobQueueProcessor.MAX_RETRY_DELAY_MS + "ms before retrying failed job [" + description + "] "
			+ describeRetryStatus(status, job, description);
		// Example: status 2 gives the suffix "later", logs only every tenth such message and
		// sleeps 2000 ms; status 0 still builds the message, ending in "never", and logs it
		// without sleeping.
		if ((status == 1) || (status == 2)) {
			DiagnosticLog.logEveryNth(msg, 10);
			ThreadUtils.sleep(JobQueueProcessor.MAX_RETRY_DELAY_MS);
		} else {
			DiagnosticLog.logMessage(msg);
		}
	}

	private String describeRetryStatus(int status, QueuedJob job, String description) {
		if (status == 0)
			return "never";

		if (status == 1)
			return "immediately";

		if (status == 2)
			return "later";

		if (job != null) {
			DiagnosticLog.logErrorMessage("Unhandled retry status [" + status + "] for job [" + description + "]");
		}
		return "at an unknown time";
	}

	public QueuedJob getCurrentJob() {
		return currentJob;
	}
	
	public void setRunning(boolean running) {
		this.running = running;
	}

}
