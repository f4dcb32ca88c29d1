/*
 * Matches a job only when its id equals kind and its queue name equals uid;
 * JobQueue.matchKindAndUid builds it.
 */
package app.clinical;

final class JobTypeAndUidFilter implements JobFilter
{
    final int kind;
    final String uid;

    JobTypeAndUidFilter(int kind, String uid)
    {
        this.kind = kind;
        this.uid = uid;
    }

    @Override
    public boolean matches(QueuedJob task)
    {
        String jobUid = task.getQueueName();
        return task.getId() == kind && jobUid.equals(uid);
    }
}
