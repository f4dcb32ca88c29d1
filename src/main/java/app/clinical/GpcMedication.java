/*
 * Medication type: the string constructor sets the resource id and profile, while create3 and the
 * protected constructor set neither.
 */
package app.clinical;

public class GpcMedication extends Medication {
    public static final String PROFILE_URL15 = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Medication-1";

    protected GpcMedication() {

    }

    public GpcMedication(String med) {
        setResourceId(med);
        setProfile(PROFILE_URL15);
    }

    public static GpcMedication create3() {
        return new GpcMedication();

    }
}
