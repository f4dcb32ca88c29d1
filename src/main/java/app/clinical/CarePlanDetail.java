package app.clinical;

/**
 * Base of the care plan entries that hold their patient directly; the record skips that link
 * when it walks its entries.
 */
public abstract class CarePlanDetail extends AbstractClinicalEntry
{
	protected Patient patientStrongRef = null;

	@Override
	public Patient getPatient()
	{
		return patientStrongRef != null ? patientStrongRef : super.getPatient();
	}
}
