package app.clinical;

/**
 * Base of the STU3 Condition resources; its subclasses set the profile.
 */
public abstract class Condition2 extends FhirResource2 {

	@Override
	public String getResourceTypeName() {
		return "Condition";
	}
}
