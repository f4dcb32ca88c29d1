package app.clinical;

/**
 * Base of the STU3 RelatedPerson resources; its subclasses set the profile.
 */
public abstract class RelatedPerson extends Stu3Resource {

	@Override
	public String getResourceTypeName() {
		return "RelatedPerson";
	}
}
