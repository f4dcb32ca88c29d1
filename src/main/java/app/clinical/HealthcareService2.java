package app.clinical;

/**
 * Base of the STU3 HealthcareService resources; its subclasses set the profile.
 */
public abstract class HealthcareService2 extends FhirResource2 {

	@Override
	public String getResourceTypeName() {
		return "HealthcareService";
	}
}
