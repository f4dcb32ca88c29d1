package app.clinical;

/**
 *  Extending the operation outcome so that
 *  it adheres to the eRS operation outcome profile.
 */
public class EresOperationOutcome extends Stu3OperationOutcome {

    //================= Constants =======================
    public static final String PROFILE_URL =
            "https://fhir.nhs.uk/STU3/StructureDefinition/eRS-OperationOutcome-1";

    // =================== Constructors ==================

    public static EresOperationOutcome create() {
        EresOperationOutcome outcome = new EresOperationOutcome();
        // Only this factory sets the eRS operation outcome profile URL. new leaves it unset.
        outcome.setTagName(PROFILE_URL);
        return outcome;
    }


}
