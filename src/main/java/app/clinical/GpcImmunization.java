/*
 * Immunization type; its factory create2 returns a new instance tagged with the GP Connect
 * immunization profile URL.
 */
package app.clinical;

public class GpcImmunization extends ImmunizationExtensions {
    public static final String PROFILE_URL14 = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Immunization-1";

    public static GpcImmunization create2() {
        GpcImmunization a = new GpcImmunization();
        a.setProfile(PROFILE_URL14);
        return a;
    }
}
