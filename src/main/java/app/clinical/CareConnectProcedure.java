package app.clinical;

/**
 * Models a CareConnect procedure resource.
 */
public class CareConnectProcedure
    extends Procedure {
    
    public static final String PROFILE_URL = "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-Procedure-1";

    /** Private constructor - use the factory method. */
    private CareConnectProcedure() {
        // Private constructor, so instances come only from create and always carry the CareConnect
        // procedure profile.
        super();
    }

    /** Factory method - builds an empty procedure resource. */
    public static CareConnectProcedure create() {
        CareConnectProcedure result = new CareConnectProcedure();
        result.setTagName(CareConnectProcedure.PROFILE_URL);
        return result;
    }
}
