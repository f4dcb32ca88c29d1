/*
 * Accepts every queued job, so a filtered query returns the whole queue.
 */
package app.clinical;

class AllJobsFilter implements JobFilter
{
    final JobQueue queue;

    AllJobsFilter(JobQueue queue)
    {
        this.queue = queue;
    }

    @Override
    public boolean matches(QueuedJob task)
    {
        return true;
    }
}
