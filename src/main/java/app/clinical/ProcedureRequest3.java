package app.clinical;

/**
 * The careconnect-procedurerequest-1 profile for procedurerequest.
 */
public class ProcedureRequest3 extends ProcedureRequest {

    public static final String PROFILE_URL =
            "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-ProcedureRequest-1";

    public static ProcedureRequest3 create() {
        ProcedureRequest3 procedureRequest = new ProcedureRequest3();
        // Only this factory sets the profile URL. An instance built with new leaves it unset.
        procedureRequest.setTagName(PROFILE_URL);
        return procedureRequest;
    }


}
