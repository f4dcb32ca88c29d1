package app.clinical;

/**
 * Base of the STU3 Condition resources; its subclasses set the profile.
 */
public abstract class Condition2 extends Stu3Resource {

	@Override
	public String getResourceTypeName() {
		return "Condition";
	}
}
