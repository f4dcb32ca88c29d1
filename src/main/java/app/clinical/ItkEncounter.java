package app.clinical;

/**
 * STU3 Encounter resource received in ITK messages.
 */
public class ItkEncounter extends Stu3Resource {

	@Override
	public String getResourceTypeName() {
		return "Encounter";
	}
}
