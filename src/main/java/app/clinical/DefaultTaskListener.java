package app.clinical;

/**
 * Runs nothing itself. runJob reports the task's own status, and the start and finish hooks do
 * nothing.
 */
public class DefaultTaskListener implements JobRunner
{
    @Override
    public int runJob(Task2 task)
    {
        return task.getStatus();
    }

    @Override
    public void onJobStarted (Task2 task)
    {
    }

    @Override
    public void onJobFinished(Task2 task)
    {
    }
}
