package app.clinical;

/**
 * Models a GP Connect specimen element.
 */
public class GpcSpecimen extends CareConnectSpecimen {

    public static final String PROFILE_URL25 = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Specimen-1";

    /**
     * Factory method - builds a new gp specimen element.
     */
    public static GpcSpecimen create() {
        // The constructor sets no profile, so the factory applies the GP Connect specimen url.
        GpcSpecimen result = new GpcSpecimen();
        result.setTagName(GpcSpecimen.PROFILE_URL25);
        return result;
    }
    
}
