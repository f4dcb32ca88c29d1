/*
 * A practitioner tagged with the CareConnect practitioner profile URL. The constructor sets the
 * tag after super(), so it applies to each instance built here.
 */
package app.clinical;

/**
 *   The CareConnect-Practitioner-1 profile of the
 *   Practitioner resource.
 */
public class PractitionerProfile extends Stu3Practitioner {

    //====================== Constants =====================

    public static final String PROFILE_URL =
            "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-Practitioner-1";

    public PractitionerProfile() {
        super();
        this.setTagName(PROFILE_URL);
    }


}
