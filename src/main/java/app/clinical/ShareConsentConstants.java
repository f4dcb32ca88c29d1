package app.clinical;

/**
 * Sharing and verification constants. SHARE_MODE_OFF and OVERRIDE_OFF are both the long 0, and the
 * ON values are both 1, so passing one group where the other is expected still compiles and
 * compares equal.
 */
public interface ShareConsentConstants {

	public String ACCESS_NOTICE = "Always inform patient of record access.";

	public String NO_ORG_VERIFICATION = "No Organisations Require Verification";

	public String ALL_ORG_VERIFICATION = "All Organisations Require Verification";

	public String CUSTOM_RULES = "Custom";

	public String PRACTICE_DEFAULT = "Practice Default";

	/**
	 * Interface fields are initialised once, when the interface is first initialised, so the
	 * translation is fetched then and not each time the message is shown.
	 */
	public String CONSENT_BLOCKED_MESSAGE = TranslationCalls.translate("" +
			"You cannot record consent to share in for this patient. This is " +
			"because either the patient or their registered GP practice " +
			"has restricted the ability for your organisation to view this " +
			"patient's record.");


	/** Share mode "OFF" (not verified). */
	public long SHARE_MODE_OFF = 0;

	/** Share mode "ON" (verified). */
	public long SHARE_MODE_ON = 1;

	/** Overridden setting for Organisation: Value not present. */
	public long OVERRIDE_OFF = 0;

	/** Overridden setting for Organisation: Value present. */
	public long OVERRIDE_ON = 1;

	/** Overridden setting for Organisation: Allow verified access to override system lock. */
	public long OVERRIDE_ALLOWED = 2;

	public String PREVIOUS_REGISTRATION_NOTICE =
			"The patient has share in rules set from a previous GP registration. " +
					"When they are accepted as GMS at this organisation these will change " +
					"to your GP default setting, unless they have previously been customised for " +
					"the patient. You should assess with the patient whether their rules are appropriate.";

}
