package app.clinical;

/**
 * Something shown for a patient that is given the patient's details once they are known.
 */
public interface PatientDetailsReceiver
{
	/**
	 * The unique id of the patient whose details are wanted.
	 */
	String getPatientUniqueId();

	void setDetails(PatientDetails details);
}
