/*
 * Supplies a factory that builds a clinical impression tagged with the CareConnect-GPC
 * ClinicalImpression profile URL.
 */
package app.clinical;

/**
 *  The CareConnect-GPC-ClinicalImpression-1 profile
 *  of the clinical impression.
 */
public class GpcClinicalImpression extends ClinicalImpression {

    // =========================== Constants ================================

    public static final String PROFILE_URL =
            "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-ClinicalImpression-1";

    // ===================== Constructors ================================


    public static GpcClinicalImpression create() {
        GpcClinicalImpression impression =
                new GpcClinicalImpression();
        // The tag is set only in create(), so an instance made with new gets no profile tag from
        // this class.
        impression.setTagName(PROFILE_URL);
        return impression;
    }


}
