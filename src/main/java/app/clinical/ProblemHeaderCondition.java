package app.clinical;

/**
 * Models a problem header condition resource.
 */
public class ProblemHeaderCondition
        extends ProblemHeader {

    public static final String PROFILE_URL22 = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-ProblemHeader-Condition-1";

    /**
     * Factory method - builds a new problem header container.
     */
    public static ProblemHeaderCondition create() {
        // The constructor sets no profile, so the factory applies the problem header url.
        ProblemHeaderCondition result = new ProblemHeaderCondition();
        result.setTagName(ProblemHeaderCondition.PROFILE_URL22);
        return result;
    }
}
