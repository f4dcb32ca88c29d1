package app.clinical;

/**
 * STU3 Encounter resource with no profile of its own.
 */
public class Encounter3 extends FhirResource2 {

	@Override
	public String getResourceTypeName() {
		return "Encounter";
	}
}
