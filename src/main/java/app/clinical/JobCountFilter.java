/*
 * Matches jobs whose id equals the given kind; JobQueue counts jobs of one kind with it.
 */
package app.clinical;

class JobCountFilter implements JobFilter
{
    final int kind;
    final JobQueue queue;

    JobCountFilter(JobQueue queue, int kind)
    {
        this.queue = queue;
        this.kind = kind;
    }

    @Override
    public boolean matches(QueuedJob task)
    {
        return task.getId() == kind;
    }
}
