package app.clinical;

/**
 * This describes whether a patient requires identity verification before an organisation can access their record.
 */
public enum VerificationMode {

	VERIFICATION_REQUIRED,
	VERIFICATION_NOT_REQUIRED,
	SHARE_IN_PROHIBITED_CONSENT_OVERRIDE_ALLOWED,
	SHARE_IN_PROHIBITED_CONSENT_OVERRIDE_PROHIBITED;


	/**
	 * Null gives an empty string, which parseMode maps back to null.
	 */
	public static String nameOf(VerificationMode mode) {
		String name = "";
		if(mode != null) {
			name = mode.name();
		}

		return name;
	}


	/**
	 * An empty name gives null. Any other name must match a constant exactly, or valueOf throws
	 * IllegalArgumentException.
	 */
	public static VerificationMode parseMode(String name) {
		VerificationMode mode = null;
		if(StringUtils.isEmpty(name, false) == false) {
			mode = VerificationMode.valueOf(name);
		}

		return mode;
	}
}
