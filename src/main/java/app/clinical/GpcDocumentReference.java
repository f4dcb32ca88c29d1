/*
 * Document reference type whose constructor stamps the GP Connect profile URL onto each new
 * instance.
 */
package app.clinical;

public class GpcDocumentReference extends CareConnectDocumentReference {
    public static final String PROFILE_URL11 = "https://fhir.nhs.uk/STU3/StructureDefinition/GPConnect-DocumentReference-1";

    public GpcDocumentReference() {
        setProfile(PROFILE_URL11);
    }

}
