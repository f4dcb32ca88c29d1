package app.clinical;

/**
 * Tag and attribute names of the clinical server protocol, shared by requests, reply handlers and entities.
 */
public interface ProtocolConstants3 {

	/**
	 * The unique id of the "other" referral reason pick-list entry, for which the user types the
	 * reason (AddReferralOutScreen).
	 */
	String OTHER_REFERRAL_REASON_UID = "OtherReferralReason";
}
