package app.clinical;

/**
 * STU3 Immunization resource base; ImmunizationExtensions adds the CareConnect extensions.
 */
public class Immunization extends Stu3Resource {

	@Override
	public String getResourceTypeName() {
		return "Immunization";
	}
}
