/*
 * Matches jobs whose id equals the given kind; JobQueue collects the jobs of one kind with it.
 */
package app.clinical;

class JobListFilter implements JobFilter
{
    final int kind;
    final JobQueue queue;

    JobListFilter(final JobQueue queue, final int kind)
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
