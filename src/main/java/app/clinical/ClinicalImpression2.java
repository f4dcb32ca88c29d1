package app.clinical;

/**
 *  The CareConnect-GPC-ClinicalImpression-1 profile
 *  of the clinical impression.
 */
public class ClinicalImpression2 extends ClinicalImpression {

    // =========================== Constants ================================

    public static final String PROFILE_URL =
            "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-ClinicalImpression-1";

    // ===================== Constructors ================================


    public static ClinicalImpression2 create() {
        ClinicalImpression2 impression =
                new ClinicalImpression2();
        // Only this factory sets the GPC clinical impression profile URL. new leaves it unset.
        impression.setTagName(PROFILE_URL);
        return impression;
    }


}
