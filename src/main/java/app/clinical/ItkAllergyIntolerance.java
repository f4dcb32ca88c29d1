package app.clinical;

/**
 * Models a gp connect allergy intolerance resource.
 */
public class ItkAllergyIntolerance
    extends AllergyIntolerance {
    
    /**
     * Only declared here. No code in this class applies this url.
     */
    public static final String PROFILE_URL = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-AllergyIntolerance-1";
}
