package app.clinical;

/**
 * Models a referral request gp connect resource.
 */
public class GpcReferralRequest
    extends CareConnectReferralRequest {

    public static final String PROFILE_URL24 = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-ReferralRequest-1";

    /**
     * Factory method - creates a new referral request bean.
     */
    public static GpcReferralRequest create9() {
        // The constructor sets no profile, so the factory applies the GP Connect referral request
        // url.
        GpcReferralRequest result = new GpcReferralRequest();
        result.setTagName(GpcReferralRequest.PROFILE_URL24);
        return result;
    }

    /**
     * Sets the ubr number identifier.
     */
    public void setUbrNumber(String ubrNumber) {
        // Passes the ubr-number identifier system and the given value to setPair.
        this.setPair("https://fhir.nhs.uk/Id/ubr-number", ubrNumber);
    }

}
