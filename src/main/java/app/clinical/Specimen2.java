package app.clinical;

/**
 * Base of the STU3 Specimen resources; its subclasses set the profile.
 */
public abstract class Specimen2 extends FhirResource2 {

	@Override
	public String getResourceTypeName() {
		return "Specimen";
	}
}
