/*
 * Builds referral requests tagged with the CareConnect referral request profile URL. The static
 * create() factory sets that tag on a new instance before returning it.
 */
package app.clinical;

/**
 *  This is CareConnect custom version of the referral request
 *  profile.
 */
public class CareConnectReferralRequest extends ReferralRequest {

    // ==================== Constants =======================

    public static final String PROFILE_URL =
            "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-ReferralRequest-1";

    // ==================== Constructor ====================


    public static CareConnectReferralRequest create() {
        CareConnectReferralRequest referralRequest = new
                CareConnectReferralRequest();
        referralRequest.setTagName(PROFILE_URL);
        return referralRequest;
    }


}
