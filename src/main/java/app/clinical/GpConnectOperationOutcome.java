package app.clinical;

/**
 * Models a GP Connect operation outcome resource.
 */
public class GpConnectOperationOutcome
    extends Stu3OperationOutcome {

    public static String PROFILE_URL19 = "https://fhir.nhs.uk/STU3/StructureDefinition/GPConnect-OperationOutcome-1";

    /**
     * Private constructor - use the factory methods.
     */
    private GpConnectOperationOutcome() {
        super();
    }

    /**
     * Basic factory method - creates a new empty operation outcome.
     */
    public static Stu3OperationOutcome createEmpty() {
        // Unlike create5, this sets neither the profile tag nor a resource id.
        return new GpConnectOperationOutcome();
    }

    /**
     * Builds an empty operation outcome with a generated id.
     */
    public static GpConnectOperationOutcome create5() {
        GpConnectOperationOutcome result = new GpConnectOperationOutcome();
        result.setTagName(GpConnectOperationOutcome.PROFILE_URL19);
        // Each call takes a fresh id from the shared UuidGenerator instance.
        result.setResourceId(UuidGenerator.getInstance().generate());
        return result;
    }

    /**
     * Builds a new operation outcome from a list of issues, or null when the list is empty.
     */
    public static GpConnectOperationOutcome fromEntries(DataList entries) {
        // entries must not be null, and every element must be an OperationIssue or the cast fails.
        if(entries.isEmpty()) {
            return null;
        }

        GpConnectOperationOutcome result = GpConnectOperationOutcome.create5();
        for(int i = 0; i < entries.size(); i++) {
            result.addIssue((OperationIssue)entries.get(i));
        }

        return result;
    }
}
