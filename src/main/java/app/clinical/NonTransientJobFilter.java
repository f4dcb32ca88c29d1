package app.clinical;

/**
 * Matches only persisted jobs, so hasJobs can leave transient ones out.
 */
final class NonTransientJobFilter implements JobFilter
{
    public NonTransientJobFilter()
    {
    }

    @Override
    public boolean matches(Task2 job)
    {
        return job.isTransient() == false;
    }
}
