/*
 * Job filter that accepts a job whose ID is 109, the SaveEntityJob ID, and whose queue name
 * exactly equals the given name.
 */
package app.clinical;

final class JobNameMatcher implements JobFilter
{
  final String jobName;

  JobNameMatcher(String jobName)
  {
    this.jobName = jobName;
  }

  @Override
  public boolean matches(QueuedJob job)
  {
    return job.getId() == 109 &&
           job.getQueueName().equals(jobName);
  }
}
