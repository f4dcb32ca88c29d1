package app.clinical;

/**
 * Models a procedure request gp connect resource.
 */
public class ProcedureRequest2
    extends ProcedureRequest3 {

    public static final String PROFILE_URL23 = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-ProcedureRequest-1";

    /**
     * Factory method - creates a new procedure request bean.
     */
    public static ProcedureRequest2 create7() {
        // The constructor sets no profile, so the factory applies the GP Connect procedure request
        // url.
        ProcedureRequest2 result = new ProcedureRequest2();
        result.setTagName(ProcedureRequest2.PROFILE_URL23);
        return result;
    }
}
