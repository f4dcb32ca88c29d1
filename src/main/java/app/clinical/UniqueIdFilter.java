/*
 * Job filter that matches queued jobs whose queue name equals the given value;
 * SaveAppointmentHandler passes it a patient save-job type.
 */
package app.clinical;

class UniqueIdFilter implements JobFilter
{
	final String uniqueId;

	final SaveAppointmentHandler owner;


	UniqueIdFilter(SaveAppointmentHandler owner, String uniqueId)
	{
		this.owner = owner;
		this.uniqueId = uniqueId;
	}

	@Override
	public boolean matches(QueuedJob job)
	{
		return job.getQueueName().equals(uniqueId);
	} // matches
}
