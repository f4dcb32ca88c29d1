package app.clinical;

/**
 * Base of the STU3 AllergyIntolerance resources; its subclasses set the profile.
 */
public abstract class AllergyIntolerance extends Stu3Resource {

	@Override
	public String getResourceTypeName() {
		return "AllergyIntolerance";
	}
}
