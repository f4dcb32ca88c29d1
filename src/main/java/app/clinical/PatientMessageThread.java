package app.clinical;

/**
 * A message thread held in the local cache for one patient.
 */
public interface PatientMessageThread
{
	/**
	 * The unique id of the patient the thread belongs to, or null.
	 */
	String getPatientId();
}
