package app.clinical;

/**
 * Profiling a PractitionerRole so that it has
 * a profile url in its meta.
 */
public class PractitionerRoleProfile extends Stu3PractitionerRole {

    //========================= Constants =====================

    public static final String PROFILE_URL =
            "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-PractitionerRole-1";

    //============================ API =========================


    public static PractitionerRoleProfile create() {
        // Use create() rather than new. Only create() sets the profile URL through setTagName.
        PractitionerRoleProfile role = new PractitionerRoleProfile();
        role.setTagName(PROFILE_URL);
        return role;
    }


}
