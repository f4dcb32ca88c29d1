package app.clinical;

public class HealthcareService3 extends HealthcareService2 {

	public static final String PROFILE_URL = "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-HealthcareService-1";
	
	/**
	 * Private, so every instance comes from create() and carries the profile tag.
	 */
	private HealthcareService3 () {}
	
	public static HealthcareService3 create() {
		
		HealthcareService3 service = new HealthcareService3();
        service.setTagName(PROFILE_URL);

        return service;
		
	}
}
