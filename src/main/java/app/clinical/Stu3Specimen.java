package app.clinical;

/**
 * Base of the STU3 Specimen resources; its subclasses set the profile.
 */
public abstract class Stu3Specimen extends Stu3Resource {

	@Override
	public String getResourceTypeName() {
		return "Specimen";
	}
}
