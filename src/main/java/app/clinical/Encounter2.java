package app.clinical;

/**
 * STU3 Encounter resource, tagged by profile.
 */
public class Encounter2 extends FhirResource2 {

	@Override
	public String getResourceTypeName() {
		return "Encounter";
	}
}
