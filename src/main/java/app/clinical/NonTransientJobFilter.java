/*
 * Accepts only jobs that are not transient; JobQueue.hasJobs counts with it.
 */
package app.clinical;

final class NonTransientJobFilter implements JobFilter
{
    public NonTransientJobFilter()
    {
    }

    @Override
    public boolean matches(QueuedJob job)
    {
        return job.isTransient() == false;
    }
}
