/*
 * Factory for header practitioners: create gives an empty instance, and createWithId sets the id
 * and tags it with the header practitioner profile.
 */
package app.clinical;

public class HeaderPractitioner extends PractitionerProfile {
    public static final String PRACTITIONER_PROFILE = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-Header-Practitioner-1";

    /* -------------------------------------------------------------------- */
    /* Main Methods
    /* -------------------------------------------------------------------- */

    public static HeaderPractitioner create() {
        return new HeaderPractitioner();
    }

    public static HeaderPractitioner createWithId(String resourceId) {
        HeaderPractitioner obj = new HeaderPractitioner();
        obj.resourceId = resourceId;
        // No meta is built here; only the id and the profile tag distinguish this from create.
        obj.setTagName(HeaderPractitioner.PRACTITIONER_PROFILE);
        return obj;
    }
}
