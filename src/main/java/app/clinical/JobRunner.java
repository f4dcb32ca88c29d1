package app.clinical;

/**
 *	Runs the jobs taken off the job queue.
 */
public interface JobRunner {

	/**
	 *	Called before a job is run. Followed by a matching onJobFinished call.
	 *
	 *	@param job	the job that is about to be started 
	 */		
	void onJobStarted(QueuedJob job);
	
	/**
	 *	Runs the job and returns its status.
	 *
	 *	@param job	the job to run
	 *	@return the status of the run
	 */	
	int runJob(QueuedJob job);

	/**
	 *	Called after the job has run, whatever runJob returned.
	 *
	 *	@param job	the job that was just run
	 */		
	void onJobFinished(QueuedJob job);
	
}
