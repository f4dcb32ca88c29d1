package app.clinical;

import java.util.UUID;

/**
 * A logon step run behind the verification screen: produce runs execute, and each step has its own
 * job id, recorded as the active job while the step runs.
 */
abstract class LogonStepTask extends LabelledItem2
{
	private final String jobId = UUID.randomUUID().toString();

	/** The id recorded as the active job while this step runs. */
	public String getJobId()
	{
		return jobId;
	}

	/** Runs the step; true when it succeeded. */
	public abstract Boolean execute();

	@Override
	public Object produce()
	{
		return execute();
	}
}
