/*
 * Makes referral requests tagged with the eRS referral request profile URL. create() builds a
 * plain instance and sets the tag on it before returning it.
 */
package app.clinical;

/**
 *  The eRS-ReferralRequest-1 profile of the
 *  referral request.
 */
public class EresReferralRequest extends ReferralRequest {

    //========================= Constants  ========================
    public static final String PROFILE_URL =
            "https://fhir.nhs.uk/STU3/StructureDefinition/eRS-ReferralRequest-1";

    //======================= Constructors ========================


    public static EresReferralRequest create() {
        EresReferralRequest referralRequest =
                new EresReferralRequest();
        referralRequest.setTagName(PROFILE_URL);
        return referralRequest;
    }


}
