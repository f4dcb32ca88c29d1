/*
 * Encounter type whose factory buildExtensions returns a fresh instance already tagged with the GP
 * Connect encounter profile.
 */
package app.clinical;

public class GpcEncounter extends CareConnectEncounter {
    public static final String PROFILE_URL12 = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Encounter-1";

    public static GpcEncounter buildExtensions() {
        GpcEncounter e = new GpcEncounter();
        e.setProfile(PROFILE_URL12);
        return e;

    }
}
