package app.clinical;

/**
 * Models a procedure request gp connect resource.
 */
public class GpcProcedureRequest
    extends CareConnectProcedureRequest {

    public static final String PROFILE_URL23 = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-ProcedureRequest-1";

    /**
     * Factory method - creates a new procedure request bean.
     */
    public static GpcProcedureRequest create7() {
        // The constructor sets no profile, so the factory applies the GP Connect procedure request
        // url.
        GpcProcedureRequest result = new GpcProcedureRequest();
        result.setTagName(GpcProcedureRequest.PROFILE_URL23);
        return result;
    }
}
