/*
 * CareConnect MedicationDispense profile: the constructor tags every new dispense with the profile
 * URL.
 */
package app.clinical;

public class CareConnectMedicationDispense extends Stu3MedicationDispense {

    public static final String PROFILE_URL4 = "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-MedicationDispense-1";

    public CareConnectMedicationDispense() {
        setTagName(PROFILE_URL4);
    }

}
