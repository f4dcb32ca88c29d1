package app.clinical;

public class MedicationDispense3 extends MedicationDispense2 {

    public static final String PROFILE_URL4 = "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-MedicationDispense-1";

    /**
     * Each new instance is tagged with the CareConnect MedicationDispense profile.
     */
    public MedicationDispense3() {
        setTagName(PROFILE_URL4);
    }

}
