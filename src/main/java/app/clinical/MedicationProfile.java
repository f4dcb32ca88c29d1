/*
 * Medication subclass whose only change is setting its profile when constructed.
 */
package app.clinical;

public class MedicationProfile extends Medication {

	public static final String PROFILE_URL3 = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-Medication-1";
	
	public MedicationProfile() {
		super();
		setProfile(PROFILE_URL3);
	}

}
