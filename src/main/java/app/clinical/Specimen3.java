package app.clinical;

/**
 * Models a GP Connect specimen element.
 */
public class Specimen3 extends CareConnectSpecimen {

    public static final String PROFILE_URL25 = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Specimen-1";

    /**
     * Factory method - builds a new gp specimen element.
     */
    public static Specimen3 create() {
        // The constructor sets no profile, so the factory applies the GP Connect specimen url.
        Specimen3 result = new Specimen3();
        result.setTagName(Specimen3.PROFILE_URL25);
        return result;
    }
    
}
