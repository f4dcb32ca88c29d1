package app.clinical;

/**
 * Base of the links from a record to a care plan that hold their patient directly; the record
 * skips that link when it walks its entries.
 */
public abstract class CarePlanLink extends UniqueEntity
{
	protected Patient patientStrongRef = null;

	public Patient getPatient()
	{
		return patientStrongRef;
	}
}
