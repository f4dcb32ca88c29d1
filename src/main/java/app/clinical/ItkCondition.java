package app.clinical;

/**
 * Models a gp connect condition resource.
 */
public class ItkCondition
    extends Stu3Condition {
    
    /**
     * Only declared here. No code in this class applies this url.
     */
    public static final String PROFILE_URL26 = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-Condition-1";

}
