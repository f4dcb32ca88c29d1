package app.clinical;

/**
 * Producer whose result is SaveEntityJob.canCancel for the held request.
 */
class CancellationCheck implements Producer<Boolean>
	{
	final CancelReasonListener owner;
	final PatientEvent request;

	CancellationCheck(CancelReasonListener owner, PatientEvent request)
		{
		this.owner = owner;
		this.request = request;
		}

	public Boolean isCancelled()
		{
		return SaveEntityJob.canCancel(this.request);
		}

	@Override
	public Boolean produce()
		{
		return isCancelled();
		}

	}
