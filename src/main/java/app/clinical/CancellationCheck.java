package app.clinical;

/**
 * Producer that saves the cancelled request through SaveEntityJob.saveEntity; its result is whether the save was made.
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
		return SaveEntityJob.saveEntity(this.request);
		}

	@Override
	public Boolean produce()
		{
		return isCancelled();
		}

	}
