package app.clinical;

/**
 * Models a GP Connect operation outcome resource.
 */
public class OperationOutcome5
    extends OperationOutcome4 {

    public static String PROFILE_URL19 = "https://fhir.nhs.uk/STU3/StructureDefinition/GPConnect-OperationOutcome-1";

    /**
     * Private constructor - use the factory methods.
     */
    private OperationOutcome5() {
        super();
    }

    /**
     * Basic factory method - creates a new empty operation outcome.
     */
    public static OperationOutcome4 createEmpty() {
        // Unlike create5, this sets neither the profile tag nor a resource id.
        return new OperationOutcome5();
    }

    /**
     * Builds an empty operation outcome with a generated id.
     */
    public static OperationOutcome5 create5() {
        OperationOutcome5 result = new OperationOutcome5();
        result.setTagName(OperationOutcome5.PROFILE_URL19);
        // Each call takes a fresh id from the shared UuidGenerator instance.
        result.setResourceId(UuidGenerator.getInstance().generate());
        return result;
    }

    /**
     * Builds a new operation outcome from a list of issues, or null when the list is empty.
     */
    public static OperationOutcome5 fromEntries(DataList entries) {
        // entries must not be null, and every element must be an OperationIssue or the cast fails.
        if(entries.isEmpty()) {
            return null;
        }

        OperationOutcome5 result = OperationOutcome5.create5();
        for(int i = 0; i < entries.size(); i++) {
            result.addIssue((OperationIssue)entries.get(i));
        }

        return result;
    }
}
