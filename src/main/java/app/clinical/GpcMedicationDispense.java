/*
 * Medication dispense type whose constructor tags each new instance with the GP Connect dispense
 * profile.
 */
package app.clinical;

public class GpcMedicationDispense extends CareConnectMedicationDispense {
    public static final String PROFILE_URL16 = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-MedicationDispense-1";

    public GpcMedicationDispense() {
        setProfile(PROFILE_URL16);
    }
}
