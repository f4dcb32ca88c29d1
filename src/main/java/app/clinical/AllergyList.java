/*
 * Subclass of ListResource whose only addition is a public constant holding the allergy list
 * profile URL.
 */
package app.clinical;

/**
 * Models a List resource.
 */
public class AllergyList
    extends ListResource {
    
    public static final String PROFILE_URL = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-Allergy-List-1";

}
