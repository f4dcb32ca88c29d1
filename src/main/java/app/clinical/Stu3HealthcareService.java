package app.clinical;

/**
 * Base of the STU3 HealthcareService resources; its subclasses set the profile.
 */
public abstract class Stu3HealthcareService extends Stu3Resource {

	@Override
	public String getResourceTypeName() {
		return "HealthcareService";
	}
}
