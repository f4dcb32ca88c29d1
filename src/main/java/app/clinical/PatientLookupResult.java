package app.clinical;

/**
 * The outcome of looking a patient up on the patient app (LIV3): whether a record was found and
 * the message for the user when not.
 */
public interface PatientLookupResult
{
	boolean isFound();

	String getMessage();
}
