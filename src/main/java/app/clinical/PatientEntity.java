package app.clinical;

/**
 * An entity that stands for a patient (Patient): known by its unique id, and matched against a
 * report by the report's id.
 */
public interface PatientEntity
{
	String getUniqueId();

	/**
	 * True when the patient is included in the report with the given id.
	 */
	boolean matchesName(String name);
}
