package app.clinical;

/**
 * Models a gp held observation resource.
 */
public class GpcObservation
    extends CareConnectObservation {
    
    public static final String PROFILE_URL18 = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Observation-1";
    
    /**
     * Factory method - creates a new gp observation bean.
     */
    public static GpcObservation create4() {
        // The constructor sets no profile, so the factory applies the GP Connect observation url
        // itself.
        GpcObservation result = new GpcObservation();
        result.setTagName(GpcObservation.PROFILE_URL18);
        return result;
    }
}
