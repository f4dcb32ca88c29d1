/*
 * Factory for document bundles: create returns a bare instance with nothing set, while
 * createWithId returns one stamped with meta profile, id and document type.
 */
package app.clinical;

public class DocumentBundle extends Stu3Bundle {

    public static final String DOCUMENT_BUNDLE_PROFILE = "https://fhir.nhs.uk/STU3/StructureDefinition/ITK-Document-Bundle-1";

    /* -------------------------------------------------------------------- */
    /* Main Methods
    /* -------------------------------------------------------------------- */

    public static DocumentBundle create() {
        return new DocumentBundle();
    }

    public static DocumentBundle createWithId(String resourceId) {
        DocumentBundle obj = new DocumentBundle();
        Stu3Meta meta = Stu3Meta.withProfile(DocumentBundle.DOCUMENT_BUNDLE_PROFILE);
        // Stamps the meta with the time createWithId runs, via FuzzyDate.now.
        meta.setLastUpdated(FuzzyDate.now());
        obj.setMeta(meta);
        obj.setResourceId(resourceId);
        obj.setBundleType(BundleType.DOCUMENT);
        return obj;
    }
}
