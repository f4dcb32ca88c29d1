package app.clinical;

/**
 * Models a CareConnect related person resource.
 */
public class CareConnectRelatedPerson
    extends RelatedPerson {

    public static final String PROFILE_URL = "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-RelatedPerson-1";

    /**
     * Factory method - creates an empty related person bean.
     */
    public static CareConnectRelatedPerson create() {
        // The factory applies the CareConnect related person url as the tag name.
        CareConnectRelatedPerson result = new CareConnectRelatedPerson();
        result.setTagName(CareConnectRelatedPerson.PROFILE_URL);
        return result;
    }
    
}
