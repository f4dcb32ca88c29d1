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

    /** The category (first field) of a "category;template;revision;" drug key. */
    public static long parseCategory(String key) {
        return AbstractMedicationItem.parseFirstField(key);
    }

    /** The template number (second field) of a drug key. */
    public static int parseTemplateNumber(String key) {
        return AbstractMedicationItem.parseSecondField(key);
    }

    /** The revision (third field) of a drug key. */
    public static int parseRevision(String key) {
        return AbstractMedicationItem.parseThirdField(key);
    }
}
