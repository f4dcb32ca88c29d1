package app.clinical;

/**
 * Models a CareConnect procedure resource.
 */
public class Procedure2
    extends Procedure {
    
    public static final String PROFILE_URL = "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-Procedure-1";

    /** Private constructor - use the factory method. */
    private Procedure2() {
        // Private constructor, so instances come only from create and always carry the CareConnect
        // procedure profile.
        super();
    }

    /** Factory method - builds an empty procedure resource. */
    public static Procedure2 create() {
        Procedure2 result = new Procedure2();
        result.setTagName(Procedure2.PROFILE_URL);
        return result;
    }
}
