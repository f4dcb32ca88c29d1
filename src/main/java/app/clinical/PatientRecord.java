package app.clinical;

/**
 * The patient record as its entries and screens see it; Patient is the implementation.
 */
public interface PatientRecord
{
	/**
	 * A new record that carries only the given unique id.
	 */
	static PatientRecord fromUniqueId(String uniqueId)
	{
		return Patient.fromUniqueId(uniqueId);
	}

	String getUniqueId();

	Event getCurrentEvent();
}
