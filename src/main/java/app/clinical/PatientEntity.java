package app.clinical;

/**
 * An entity that stands for a patient: known by its unique id and matched by name.
 */
public interface PatientEntity
{
	String getUniqueId();

	/**
	 * True when the entity answers to the given name or id.
	 */
	boolean matchesName(String name);
}
