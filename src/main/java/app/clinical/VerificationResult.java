package app.clinical;

/**
 * Result of attempting to verify the identity of a patient.
 */
public enum VerificationResult {

	VERIFICATION_NOT_HAPPENED,
	VERIFICATION_CANCELLED,
	TOO_MANY_INVALID_VERIFICATION_ATTEMPTS,
	PATIENT_HAS_NO_VERIFICATION_METHODS,
	/**
	 * This is the only constant for a completed, successful verification.
	 */
	VERIFICATION_SUCCESSFUL,
	VERIFICATION_REJECTED_BY_PATIENT

}
