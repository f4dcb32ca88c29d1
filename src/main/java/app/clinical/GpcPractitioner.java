package app.clinical;

/**
 * STU3 Practitioner carrying the GP Connect practitioner profile.
 */
public class GpcPractitioner extends PractitionerProfile {

	public static final String PROFILE_URL = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Practitioner-1";

	/** A practitioner with no fields set, tagged with the GP Connect profile. */
	public static GpcPractitioner createEmpty() {
		GpcPractitioner practitioner = new GpcPractitioner();
		practitioner.setTagName(PROFILE_URL);
		return practitioner;
	}
}
