package app.clinical;

/**
 * Answer to "remove this patient from the device?": accepting removes the patient and then runs
 * the follow-up; rejecting keeps the patient and does nothing.
 */
public class RemovePatientCallback implements ShareDecision
{
	private final Patient patient;
	private final Runnable onRemoved;

	public RemovePatientCallback(Patient patient, Runnable onRemoved)
	{
		this.patient = patient;
		this.onRemoved = onRemoved;
	}

	public void accept()
	{
		patient.removeFromDevice(onRemoved);
	}

	public void reject()
	{
	}
}
