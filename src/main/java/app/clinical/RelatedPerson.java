package app.clinical;

/**
 * Base of the STU3 RelatedPerson resources; its subclasses set the profile.
 */
public abstract class RelatedPerson extends FhirResource2 {

	@Override
	public String getResourceTypeName() {
		return "RelatedPerson";
	}
}
