/*
 * Factory for payload bundles: create gives a bare instance, and createWithId adds the profile tag
 * and the id.
 */
package app.clinical;

public class PayloadBundle extends Stu3Bundle {

    public static final String PAYLOAD_BUNDLE_PROFILE = "https://fhir.nhs.uk/STU3/StructureDefinition/ITK-Payload-Bundle-1";

    /* -------------------------------------------------------------------- */
    /* Main Methods
    /* -------------------------------------------------------------------- */

    public static PayloadBundle create() {
        return new PayloadBundle();
    }

    public static PayloadBundle createWithId(String resourceId) {
        PayloadBundle obj = new PayloadBundle();
        obj.setTagName(PayloadBundle.PAYLOAD_BUNDLE_PROFILE);
        obj.setResourceId(resourceId);
        // Payload bundles are typed as collection rather than document or message, and are tagged
        // rather than given meta.
        obj.setBundleType(BundleType.COLLECTION);
        return obj;
    }
}
