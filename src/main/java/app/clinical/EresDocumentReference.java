package app.clinical;

/**
 *  The eRS-DocumentReference-1 profile of the
 *  document reference.
 */
public class EresDocumentReference extends Stu3DocumentReference {

    //================= Constants ===========================

    public static final String PROFILE_URL =
            "https://fhir.nhs.uk/STU3/StructureDefinition/eRS-DocumentReference-1";

    // =================== Constructors =====================

    /**
     *  Creating an instance of this document reference along
     *  with its profile
     *
     * @return
     */
    public static EresDocumentReference create() {
        EresDocumentReference documentReference =
                new EresDocumentReference();
        // Only this factory sets the eRS document reference profile URL. An instance built
        // directly with new does not carry it.
        documentReference.setTagName(PROFILE_URL);
        return documentReference;
    }

}
