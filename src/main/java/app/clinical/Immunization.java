package app.clinical;

/**
 * STU3 Immunization resource base; ImmunizationExtensions adds the CareConnect extensions.
 */
public class Immunization extends FhirResource2 {

	@Override
	public String getResourceTypeName() {
		return "Immunization";
	}
}
