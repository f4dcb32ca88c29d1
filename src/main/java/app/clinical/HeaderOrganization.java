/*
 * Factory for header organizations: create gives an empty instance, and createWithId sets the id
 * and tags the instance with the header organization profile.
 */
package app.clinical;

public final class HeaderOrganization extends CareConnectOrganization {
    public static final String ORGANIZATION_PROFILE = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-Header-Organization-1";

    /* -------------------------------------------------------------------- */
    /* Main Methods
    /* -------------------------------------------------------------------- */

    public static HeaderOrganization create() {
        return new HeaderOrganization();
    }

    public static HeaderOrganization createWithId(String resourceId) {
        HeaderOrganization obj = new HeaderOrganization();
        obj.resourceId = resourceId;
        // The profile is applied through setTagName here, not through a meta object as
        // DocumentBundle does.
        obj.setTagName(HeaderOrganization.ORGANIZATION_PROFILE);
        return obj;
    }
}
