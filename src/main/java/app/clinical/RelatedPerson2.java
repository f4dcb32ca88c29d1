package app.clinical;

/**
 * Models a CareConnect related person resource.
 */
public class RelatedPerson2
    extends RelatedPerson {

    public static final String PROFILE_URL = "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-RelatedPerson-1";

    /**
     * Factory method - creates an empty related person bean.
     */
    public static RelatedPerson2 create() {
        // The factory applies the CareConnect related person url as the tag name.
        RelatedPerson2 result = new RelatedPerson2();
        result.setTagName(RelatedPerson2.PROFILE_URL);
        return result;
    }
    
}
