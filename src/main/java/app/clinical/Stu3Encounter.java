package app.clinical;

/**
 * STU3 Encounter resource with no profile of its own.
 */
public class Stu3Encounter extends Stu3Resource {

	@Override
	public String getResourceTypeName() {
		return "Encounter";
	}
}
