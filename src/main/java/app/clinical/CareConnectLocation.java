/*
 * CareConnect Location profile: the constructor tags every new location with the profile URL.
 */
package app.clinical;

public class CareConnectLocation extends LocationResource {

    public static final String PROFILE_URL8 = "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-Location-1";

    public CareConnectLocation() {
        setTagName(PROFILE_URL8);
    }
}
