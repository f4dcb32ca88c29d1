/*
 * CareConnect profile of the STU3 healthcare service. Its private constructor forces callers
 * through create, which sets the profile tag before returning.
 */
package app.clinical;

public class CareConnectHealthcareService extends Stu3HealthcareService {

	public static final String PROFILE_URL = "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-HealthcareService-1";
	
	private CareConnectHealthcareService () {}
	
	public static CareConnectHealthcareService create() {
		
		CareConnectHealthcareService service = new CareConnectHealthcareService();
        service.setTagName(PROFILE_URL);

        return service;
		
	}
}
