package app.clinical;

/**
 *   The GPC document reference 1 is
 *   profiled version of one of the
 *   GPConnect document reference
 *   derivative resources.
 */
public class GpcDocumentReference2 extends CareConnectDocumentReference {

    //==================== Constants  ======================

    public static final String PROFILE_URL =
            "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-DocumentReference-1";


    // ===================== Constructors ===================

    public GpcDocumentReference2() {
        super();
        // Every instance, including one built with the no-argument constructor, gets the GPC
        // document reference profile URL.
        setTagName(PROFILE_URL);
    }


}
