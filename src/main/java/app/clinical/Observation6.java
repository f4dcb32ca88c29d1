package app.clinical;

/**
 * Models a gp held observation resource.
 */
public class Observation6
    extends Observation7 {
    
    public static final String PROFILE_URL18 = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Observation-1";
    
    /**
     * Factory method - creates a new gp observation bean.
     */
    public static Observation6 create4() {
        // The constructor sets no profile, so the factory applies the GP Connect observation url
        // itself.
        Observation6 result = new Observation6();
        result.setTagName(Observation6.PROFILE_URL18);
        return result;
    }
}
