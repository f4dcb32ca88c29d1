/*
 * newInstance returns a Stu3Specimen subtype whose tag name is set to the CareConnect Specimen
 * profile URL.
 */
package app.clinical;

public class CareConnectSpecimen extends Stu3Specimen {

	public static final String PROFILE_CARE_CONNECT_SPECIMEN = "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-Specimen-1";

	public static CareConnectSpecimen newInstance()
	{
		CareConnectSpecimen s = new CareConnectSpecimen();
		s.setTagName(PROFILE_CARE_CONNECT_SPECIMEN);
		return s;
	}
}
