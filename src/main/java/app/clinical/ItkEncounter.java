package app.clinical;

/**
 * STU3 Encounter resource received in ITK messages.
 */
public class ItkEncounter extends FhirResource2 {

	@Override
	public String getResourceTypeName() {
		return "Encounter";
	}
}
