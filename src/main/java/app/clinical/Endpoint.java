package app.clinical;

/**
 * STU3 Endpoint resource.
 */
public class Endpoint extends FhirResource2 {

	@Override
	public String getResourceTypeName() {
		return "Endpoint";
	}
}
