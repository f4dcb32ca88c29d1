package app.clinical;

/**
 * Base of the patient field constants: the property number that means no field.
 */
public interface PatientFieldBase
{
	long NO_FIELD = -1L;
}
