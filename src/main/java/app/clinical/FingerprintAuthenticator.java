package app.clinical;

/**
 * Platform access to fingerprint authentication
 */
public abstract class FingerprintAuthenticator {

	/**
	 * Null until setInstance is called. getName callers such as the notify methods and enroll
	 * dereference it without a check.
	 */
	private static FingerprintAuthenticator instance = null;

	/**
	 * Get the instance of this class for this platform
	 *
	 * @return The instance, or null if none has been set
	 */
	public static FingerprintAuthenticator getInstance() {
		return instance;
	}

	/**
	 * Set the fingerprint authenticator for this platform
	 *
	 * @param instance The instance of the FingerprintAuthenticator to use
	 */
	public static void setInstance(FingerprintAuthenticator instance) {
		FingerprintAuthenticator.instance = instance;
	}

	/**
	 * @return true if fingerprint login is available and the current user is enrolled
	 */
	public static boolean isEnabledForUser() {
		// Safe to call before any instance is set; it then returns false.
		return instance != null && instance.isAvailable() && instance.isEnrolledFor(Session2.getUsername());
	}

	/**
	 * @return true if fingerprint authentication is supported and not turned off by the cached flag
	 */
	public boolean isAvailable() {
		// A true cached flag turns fingerprint off even where it is supported.
		return !Session2.getCachedBooleanFlag() && isSupported();
	}

	/**
	 * @return true if fingerprint authentication is supported on this platform
	 */
	public abstract boolean isSupported();

	/**
	 * Determine whether the user has set up fingerprint authentication already
	 *
	 * @param user The username of the user
	 * @return true If the user is already set up
	 */
	public abstract boolean isEnrolledFor(String user);

	/**
	 * Authenticate the user using fingerprint
	 *
	 * @return SUCCESS if the user was validated,
	 * CANCELLED if the user cancelled,
	 * FAILED if authentication failed
	 */
	public abstract FingerprintResult authenticate(String hardwareId);

	/**
	 * Obtain the name of this authentication method suitable for display
	 *
	 * @param uiLabel true to get a label suitable for a control, false for inline message
	 * @return The name of the authentication method
	 */
	public String getName(boolean uiLabel) {
		if (uiLabel)
			return TranslationCalls.translate("Fingerprint authentication");

		return TranslationCalls.translate("fingerprint authentication");
	}

	/**
	 * Disable fingerprint authentication
	 */
	public abstract void disable();

	/**
	 * Enable fingerprint authentication in the background, then run the supplied callback
	 */
	public static void enableAsync(final Runnable callback) {
		// The callback is passed to runWithCallbacks together with the enable task.
		BackgroundTasks.runWithCallbacks(new FingerprintEnableTask(), callback, "Enabling fingerprint authentication");
	}

	/**
	 * @return The value to register for fingerprint login, or null if it could not be obtained
	 */
	static String enroll() {
		if (Session2.getCredentialStore().isCached() || !Authenticator.hasSavedUser()) {
			KeyRequest re = new KeyRequest();
			ServerCallResult ip = KeyRequestBuilder.sendRequest(re);
			if (!ServerCallResult.isSuccessful(ip)) {
				// Offline or failed requests end here with null, which the enable task reports as
				// a failure.
				MessageDialog.showErrorWithArg("You cannot enable {0} login while you are offline.", (Object) getInstance().getName(false));
				return null;
			}

			return Authenticator.encodeSecret(re.getKey(), Session2.getUsername());
		}

		return TableManager.getDbNameFor(0);
	}

	public static void notifyEnabled() {
		MessageDialog.showNotification(TranslationCalls.translateWithArg("Successfully enabled {0}.", (Object) getInstance().getName(false)));
	}

	public static void notifyFailed() {
		MessageDialog.showNotification(TranslationCalls.translateWithArg("Failed to enable {0}.", (Object) getInstance().getName(false)));
	}

	public abstract void setListener(Callback c);
}
