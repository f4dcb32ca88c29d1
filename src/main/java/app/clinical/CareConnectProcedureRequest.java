/*
 * CareConnect ProcedureRequest profile. create builds a procedure request and tags it with the
 * profile URL.
 */
package app.clinical;

/**
 * The careconnect-procedurerequest-1 profile for procedurerequest.
 */
public class CareConnectProcedureRequest extends ProcedureRequest {

    public static final String PROFILE_URL =
            "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-ProcedureRequest-1";

    /**
     * The class declares no constructor of its own, so in this class the profile tag comes from
     * create alone.
     */
    public static CareConnectProcedureRequest create() {
        CareConnectProcedureRequest procedureRequest = new CareConnectProcedureRequest();
        procedureRequest.setTagName(PROFILE_URL);
        return procedureRequest;
    }


}
