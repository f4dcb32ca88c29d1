package app.clinical;

/**
 * Provides the JobScheduler
 */
public interface JobSchedulerProvider
{
    /**
     * Called by JobSchedulerHolder.getScheduler on every lookup; nothing caches the result there.
     */
    JobScheduler getScheduler();
}
