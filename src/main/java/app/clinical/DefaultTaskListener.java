/*
 * Job runner that runs nothing: runJob returns the job's current status, and both hooks are empty.
 */
package app.clinical;

public class DefaultTaskListener implements JobRunner
{
    @Override
    public int runJob(QueuedJob task)
    {
        return task.getStatus();
    }

    @Override
    public void onJobStarted (QueuedJob task)
    {
    }

    @Override
    public void onJobFinished(QueuedJob task)
    {
    }
}
