package app.clinical;

public class Medication extends MedicationResource {

    public static final String PROFILE_URL2 = "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-Medication-1";

    /**
     * Only this factory sets the profile tag; new Medication() in this class does not.
     */
    public static Medication create() {
        Medication med = new Medication();
        med.setTagName(PROFILE_URL2);
        return med;
    }
}
