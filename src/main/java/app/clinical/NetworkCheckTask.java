package app.clinical;

/**
 * Task which runs at set intervals to queue an upload of saved events.
 */
final class NetworkCheckTask extends ScheduledTask {

    /**
     * Runs on the interval set in EventLogger.scheduleTasks, first after one minute.
     */
    @Override
    public void execute() {
        JobQueue jobQueue = JobQueue.getInstance();

        jobQueue.enqueueIfAbsent(new KeyPressSaveTask(false));
    }
}
