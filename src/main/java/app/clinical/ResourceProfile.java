/*
 * A Stu3PractitionerRole subclass whose string constructor sets the resource id, then the tag name
 * PRACTITIONER_ROLE_PROFILE; newInstance and the protected constructor skip both setters.
 */
package app.clinical;

public class ResourceProfile extends Stu3PractitionerRole { 
	
	public static final String PRACTITIONER_ROLE_PROFILE = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-PractitionerRole-1";

	protected ResourceProfile() {}
	
	public ResourceProfile(String r) {
		super();
		setResourceId(r);
		setTagName(PRACTITIONER_ROLE_PROFILE);
	}

	static public ResourceProfile newInstance() {
		return new ResourceProfile();
	}
	
}
