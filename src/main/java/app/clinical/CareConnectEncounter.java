package app.clinical;

/**
 * STU3 Encounter resource, tagged by profile.
 */
public class CareConnectEncounter extends Stu3Resource {

	@Override
	public String getResourceTypeName() {
		return "Encounter";
	}
}
