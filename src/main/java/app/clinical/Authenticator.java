/*
 * Logs users on and sets up their encrypted local stores. The flow is `logIn`, then
 * `authenticate`, which either opens the user's database on the device or authenticates with the
 * server, then per-role logon through `logOnWithUnitMode`, where `logInAsUser` opens the per-user
 * and per-organisation stores. Outcomes come back as `ResetState`: RESET_STATE makes callers reset
 * session state, DO_NOT_RESET_STATE marks success, and FAILED_DO_NOT_RESET_STATE leaves state
 * alone, for instance while a scheduled dialog carries on. The static `logonCallbacks` and
 * `smartCardService` are shared by almost every path and must be set first. The class also holds
 * the lockout-screen check, unit ODS-id migration and OpenID endpoint helpers.
 */
package app.clinical;

import java.io.File;
import java.security.SecureRandom;

public final class Authenticator implements ProtocolConstants3 {
	/**
	 * Mode values carried through the logon dialogs. `notifyLogonResult` treats MODE_MAIN as
	 * primary logon and 1 to 3 as alternate modes, and logs any other value as a serious error.
	 */
	public static int MODE_MAIN = 0;
	public static int MODE_ALT_1 = 1;
	public static int MODE_ALT_2 = 2;
	public static int MODE_ALT_3 = 3;

	private static final int UNIT_CHANGE_SLOT = 5;
	/**
	 * Set by `setPendingDeviceId`. The next successful `openLocalDatabase` writes it to misc entry
	 * 7, the entry `getStoredDeviceId` reads, and then clears it, so each value is written once.
	 */
	private static String pendingDeviceId = null;
	/**
	 * Null until `setSmartCardService` is called. Smart card checks, `logInAsUser`, dialog
	 * scheduling and `clearExpiredCaches` call it directly, so they throw NullPointerException if
	 * it is unset.
	 */
	private static SessionStore smartCardService = null;
	/**
	 * Package-visible so helper classes can reach it. Nearly every failure and success outcome is
	 * reported through it, so it must be set before any logon path runs.
	 */
	static AbstractLogonHandler logonCallbacks = null;

	public static void setSmartCardService(SessionStore service) {
		Authenticator.smartCardService = service;
	}

	public static SessionStore getSmartCardService() {
		return smartCardService;
	}

	public static void setLogonCallbacks(AbstractLogonHandler callbacks) {
		logonCallbacks = callbacks;
	}

	/**
	 * `resetState` starts as RESET_STATE, so if `saveCredential` or `authenticate` throws, the
	 * finally block still resets the caches before the exception propagates. The credential stays
	 * saved in the store only when the result is FAILED_DO_NOT_RESET_STATE; every other result
	 * clears it.
	 */
	public static ResetState logIn(SecureCredential credential) {
		Log.info("Attempting to log in as [" + credential.getName() + "]");
		// Runs before anything else so the auth token is already set when a deleted-database
		// folder exists for this username.
		initLogonFiles(credential);
		ResetState resetState = ResetState.RESET_STATE;
		ResetState result;
		try {
			Session2.getCredentialStore().saveCredential(credential);
			resetState = authenticate(credential);
			if (resetState != ResetState.FAILED_DO_NOT_RESET_STATE) {
				Session2.getCredentialStore().saveCredential((SecureCredential) null);
			}

			result = resetState;
		} finally {
			if (resetState == ResetState.RESET_STATE) {
				// The timeout setting and environment trust survive the cache reset
				DiagnosticLog.logMessage("Will reset login caches here");
				// `reload` returns the timeout before `resetState` runs; it is written back
				// straight after the reset.
				int timeoutSetting = Session2.getCredentialStore().reload();
				FuzzyDate envTrust = Session2.getEnvironmentTrust();
				AppSession.resetState(true, false);
				Session2.getCredentialStore().setTimeout(timeoutSetting);
				Session2.setEnvironmentTrust(envTrust);
			}

		}

		return result;
	}

	/**
	 * Returns RESET_STATE on validation failure. When a user database already exists on the
	 * device, the reference and device databases must open first; a failed user-database open
	 * still goes on to `logInWithCredentials` with false. With no local database, the server path
	 * decides the result.
	 */
	private static ResetState authenticate(SecureCredential credential) {
		ResetState rVal = ResetState.RESET_STATE;
		if (!validateCredentials(credential)) {
			return rVal;
		} else {
			if (Session2.isDebugDeviceId()) {
				Log.info("Starting to authenticate");
			}

			String username = credential.getName();
			EntityDatabase db = EntityDatabase.getInstance();
			if (db.hasUserDatabase(username)) {
				// Only runs `initDeviceDb` if `initReferenceDb` succeeded; each failure logs and
				// sends the installation error message.
				if (!initDatabases()) {
					return rVal;
				} else {
					boolean status = openLocalDatabase(credential);
					return logInWithCredentials(credential, status);
				}
			} else {
				rVal = authenticateRemote(credential);
				return rVal;
			}
		}
	}

	private static boolean initDatabases() {
		// Short-circuit `&&`: if the reference database fails, the device database is never
		// opened.
		return initReferenceDb() && initDeviceDb();
	}

	/**
	 * Records the attempt, with whether the database opened, before branching. On success the
	 * password is hashed into the hint before `storeSessionCredentials` copies that hint into the
	 * session, then `beginLogon` decides the result; on failure `handleLogonStatus` decides it.
	 */
	public static ResetState logInWithCredentials(SecureCredential credential, boolean hasDb) {
		ResetState rVal = ResetState.RESET_STATE;
		UserLocalLoginAudit.recordAttempt(credential.getName(), hasDb);
		if (hasDb) {
			encodePassword(credential);
			storeSessionCredentials(credential);
			rVal = logonCallbacks.beginLogon(credential);
		} else {
			rVal = logonCallbacks.handleLogonStatus(credential);
		}

		return rVal;
	}

	/**
	 * Checks run in order and the first failure shows its warning and returns false. Usernames of
	 * 49 characters pass; 50 or more fail. A credential with a question or answer skips the
	 * password and smart card checks and goes straight to `handleProviderCheck`.
	 */
	private static boolean validateCredentials(SecureCredential credential) {
		String username = credential.getName();
		if (StringUtils.isBlank(username)) {
			Messages.showWarning("You must enter a username.");
			return false;
		} else if (username.length() >= 50) {
			Messages.showWarningWithArg("Usernames must be shorter than {0} characters.", Integer.valueOf(50));
			return false;
		} else if (!credential.hasQuestionOrAnswer()) {
			if (CollectionUtils.isEmpty(credential.getPassword())) {
				Messages.showWarning("You must enter a password.");
				return false;
			} else if (!checkSmartCardAvailable(credential.getPasswordConfirm())) {
				return false;
			} else if (credential.hasConfirmation() && !loadSmartCardPin(credential)) {
				Messages.showDetailedWarning(
						"Failed to access the smart card.<BR><BR>You should check that<BR>-you have entered the correct PIN,<BR>-the smart card is in the reader,<BR>-the smart card reader is attached and<BR>-the card software is installed correctly.");
				return false;
			} else {
				return logonCallbacks.handleProviderCheck(credential);
			}
		} else {
			return logonCallbacks.handleProviderCheck(credential);
		}
	}

	/**
	 * Transport status 1 reconfigures the server URL, 2 and 5 report a connection problem, 0
	 * inspects the reply, and any other value is an authentication problem. Reply 101 continues
	 * setup; 102 and 109 mean invalid credentials; 103 to 106 and 108 each have their own
	 * callback; any other reply is logged. Every branch except `handleLogonMessage` returns
	 * RESET_STATE.
	 */
	public static ResetState authenticateRemote(SecureCredential credential) {
		encodePassword(credential);
		ServerCallResult result = ApiRequests.sendFromState(credential, true);
		int status = result.getStatus();
		int actualStatus;
		if (status == 1) {
			logonCallbacks.configureServerUrl();
			return ResetState.RESET_STATE;
		} else if (status != 2 && status != 5) {
			if (status == 0) {
				AuthenticateUserReplyHandler reply = (AuthenticateUserReplyHandler) result.getPayload();
				actualStatus = reply.getStatus();
				if (actualStatus == 101) {
					// The session username and password hint are set before the local database is
					// opened for this first-time user.
					storeSessionCredentials(credential);
					boolean dbOpen = openLocalDatabase(credential);
					// `openLocalDatabase` runs first, so the reference and device databases are
					// only initialised once the user database is open.
					if (dbOpen && initDatabases()) {
						UserLocalLoginAudit.recordAttempt(credential.getName(), true);
						EntityDatabase.getInstance().checkDbKeyFile(0, credential);
						reply.saveMemorableInfo();
						handleLogonResponse(reply);
						UserKeyRecord.ensureKey(credential);
						// Even after a successful setup, failing the online check ends in
						// RESET_STATE.
						if (!logonCallbacks.verifyOnline()) {
							return ResetState.RESET_STATE;
						}

						return logonCallbacks.handleLogonMessage(reply, credential);
					}

					DiagnosticLog.logWithHeader("Error initting the database for a new user.");
					logonCallbacks.onAuthenticationProblem();
					return ResetState.RESET_STATE;
				} else if (actualStatus != 102 && actualStatus != 109) {
					if (actualStatus == 103) {
						logonCallbacks.onProviderIdProblem();
						return ResetState.RESET_STATE;
					} else if (actualStatus == 104) {
						logonCallbacks.onAuthenticationProblem();
						return ResetState.RESET_STATE;
					} else if (actualStatus == 105) {
						logonCallbacks.onAccountDisabled();
						return ResetState.RESET_STATE;
					} else if (actualStatus == 106) {
						logonCallbacks.onTemporaryLockout();
						return ResetState.RESET_STATE;
					} else if (actualStatus == 108) {
						logonCallbacks.onLogonAborted();
						return ResetState.RESET_STATE;
					} else {
						DiagnosticLog.logErrorMessage("Invalid status for AuthenticateUser " + actualStatus);
						logonCallbacks.onAuthenticationProblem();
						return ResetState.RESET_STATE;
					}
				} else {
					logonCallbacks.onInvalidCredentials();
					return ResetState.RESET_STATE;
				}
			} else {
				Log.debug("Invalid response for Authentication message " + status);
				logonCallbacks.onAuthenticationProblem();
				return ResetState.RESET_STATE;
			}
		} else {
			logonCallbacks.onServerConnectionProblem();
			return ResetState.RESET_STATE;
		}
	}

	/**
	 * With an empty password the existing hint is left unchanged.
	 */
	public static void encodePassword(SecureCredential credential) {
		char[] buffer = credential.getPassword();
		if (!CollectionUtils.isEmpty(buffer)) {
			credential.setPasswordHint(CryptoUtil.hashPassword(buffer));
		}

	}

	/**
	 * Returns an empty string when misc entry 7 does not exist.
	 */
	public static String getStoredDeviceId() {
		String deviceId = "";
		MiscellaneousEntry entry = Session2.loadMiscEntry(7L);
		if (entry != null) {
			deviceId = entry.getString();
		}

		return deviceId;
	}

	/**
	 * A non-blank answer hint is used as the key as it stands; otherwise the key comes from
	 * `buildDatabaseKey`. On success, the password-saved flag becomes true only when the salt is
	 * non-empty, and any pending device id is stored.
	 */
	public static boolean openLocalDatabase(SecureCredential credential) {
		String username = credential.getName();
		int store = 0;
		String sessionKey = credential.getAnswerHint();
		boolean status;
		if (!StringUtils.isBlank(sessionKey)) {
			status = EntityDatabase.getInstance().openDatabase(username, sessionKey, 0) != null;
		} else {
			char[] key = buildDatabaseKey(credential);
			status = EntityDatabase.getInstance().openDatabase(username, key, 0) != null;
		}

		if (status) {
			Session2.setPasswordSaved(credential.getSalt().length > 0);
			if (!StringUtils.isBlank(pendingDeviceId)) {
				MiscellaneousEntry entry = MiscellaneousEntry.create(7L);
				entry.setString(pendingDeviceId);
				Session2.saveMiscEntry(entry);
				pendingDeviceId = null;
			}
		}

		return status;
	}

	/**
	 * Joins password and salt. When encryption is enabled, appends the device id and replaces the
	 * whole key with its hash: password "ab" and salt "12" give "ab12", and device id "D" turns
	 * that into hash("ab12D").
	 */
	public static char[] buildDatabaseKey(SecureCredential credential) {
		char[] key = MiscUtils.concatChars(credential.getPassword(), credential.getSalt());
		if (Session2.isEncryptionEnabled()) {
			String deviceId = Session2.getDeviceIdForEncryption();
			char[] additional = deviceId.toCharArray();
			key = MiscUtils.concatChars(key, additional);
			String hash = CryptoUtil.hashPassword(key);
			key = hash.toCharArray();
		}

		return key;
	}

	public static boolean initReferenceDb() {
		return initDatabase("reference\\", 1);
	}

	public static boolean initDeviceDb() {
		return initDatabase("device\\", 3);
	}

	/**
	 * Both shared stores use the encryption device id as their key; the reference store is number
	 * 1 and the device store number 3. On failure it logs and sends the callbacks' installation
	 * error message.
	 */
	private static boolean initDatabase(String path, int store) {
		String deviceId = Session2.getDeviceIdForEncryption();
		char[] key = deviceId.toCharArray();
		boolean success = EntityDatabase.getInstance().openDatabase(path, key, store) != null;
		if (!success) {
			DiagnosticLog.logWithHeader("Failed to initialise Device DB - ENDING APPLICATION");
			DiagnosticLog.sendToSink(logonCallbacks.getInstallationErrorMessage(), 1);
		}

		return success;
	}

	/**
	 * In offline mode the entered password is wiped through the credential store once the hint has
	 * been copied into the session.
	 */
	private static void storeSessionCredentials(SecureCredential credential) {
		Session2.setUsername(credential.getName());
		Session2.setPassword(credential.getPasswordHint());
		if (Session2.isOfflineMode()) {
			char[] password = credential.getPassword();
			Session2.getCredentialStore().wipe(password);
		}
	}

	/**
	 * A non-empty result becomes the credential's salt, so the card contributes to the key built
	 * in `buildDatabaseKey`; empty or null leaves the salt untouched and returns false.
	 */
	public static boolean loadSmartCardPin(SecureCredential credential) {
		boolean result = false;
		char[] pin = decryptCardPin(credential.getPasswordConfirm(), credential.getName());
		if (!CollectionUtils.isEmpty(pin)) {
			credential.setSalt(pin);
			result = true;
		}

		return result;
	}

	/**
	 * The entity bytes are the id's bytes followed by the device id's bytes, both in the platform
	 * default charset. A null result from the service returns null; otherwise the bytes are
	 * Base64-encoded into chars.
	 */
	private static char[] decryptCardPin(char[] payload, String id) {
		String deviceId = Session2.getDeviceIdForEncryption();
		byte[] entropy = deviceId.getBytes();
		byte[] cardId = id.getBytes();
		byte[] entity = MiscUtils.concatBytes(cardId, entropy);
		byte[] pinChars = smartCardService.encrypt(payload, entity);
		if (pinChars == null) {
			return null;
		} else {
			String encoded = Base64Codec.encode(pinChars);
			return encoded.toCharArray();
		}
	}

	/**
	 * Empty input needs no card and returns true. Otherwise the service must pass both state
	 * checks, each failure with its own warning.
	 */
	public static boolean checkSmartCardAvailable(char[] smartCard) {
		if (!CollectionUtils.isEmpty(smartCard)) {
			if (!smartCardService.isUnlocked()) {
				Messages.showWarning(
						"You cannot log in using a smart card because the Gemalto smart card driver is not installed.");
				return false;
			}

			if (!smartCardService.isLocked()) {
				Messages.showWarning("Cannot find an attached smart card.");
				return false;
			}
		}

		return true;
	}

	/**
	 * Finds the organisation in the given list by the role's ODS id, then runs `logOnWithUnit` in
	 * the background. The progress text depends on whether this user already has a database.
	 */
	public static void logOnForRole(StaffRole role, DataList organisations) {
		Organisation organisation = Organisation.findByOdsId(role.getOrgIdValue(), organisations);
		String msg = getSetupMessageFor(role);
		BackgroundTasks.runInBackgroundWithTitle(new RoleLogonTask(role, organisation), new ResetStateHandler(), msg,
				"Logon for role");
	}

	public static ResetState logOnWithUnit(StaffRole user, Organisation organisation) {
		return logOnWithUnitMode(user, organisation, MODE_MAIN);
	}

	/**
	 * A user with no database for this user and organisation takes the first-time path; otherwise
	 * the cached path is used. Only DO_NOT_RESET_STATE saves the staff member id.
	 */
	public static ResetState logOnWithUnitMode(StaffRole user, Organisation organisation, int mode) {
		ResetState result = ResetState.RESET_STATE;
		if (!isLogonAllowed(user, organisation)) {
			logonCallbacks.onRoleNotPermitted();
			return ResetState.RESET_STATE;
		} else {
			String userId = user.getUniqueIdValue();
			String orgId = user.getOrgIdValue();
			EntityDatabase db = EntityDatabase.getInstance();
			if (!db.hasDatabaseForUser(userId, orgId)) {
				result = logOnWithMfa(user, organisation, mode);
			} else {
				result = logOnOfflineCached(user, organisation, mode);
			}

			if (result == ResetState.DO_NOT_RESET_STATE) {
				AppStorage.getInstance().saveStaffMember(userId);
			}

			return result;
		}
	}

	private static boolean isLogonAllowed(StaffRole user, Organisation organisation) {
		boolean active = user.isActive();
		boolean live = organisation.isLive();
		// Example: an active user at a non-live organisation is allowed only in offline mode; an
		// inactive user never is.
		return active && (live || Session2.isOfflineMode());
	}

	/**
	 * With local logon, the dialog is only scheduled here and FAILED_DO_NOT_RESET_STATE is
	 * returned, so the caller neither resets nor saves. `ResetStateCallable` supplies the result
	 * later.
	 */
	private static ResetState logOnWithMfa(StaffRole user, Organisation organisation, int mode) {
		ResetState rVal = ResetState.RESET_STATE;
		if (!logonCallbacks.hasLocalLogon()) {
			rVal = logOnDirect(user, organisation);
		} else {
			LabelledItem2 logonTask = new LoginTask2(user, organisation);
			Producer authCallback = new ResetStateCallable(user, organisation, mode);
			showLogonDialog(user, organisation, logonTask, authCallback, (Runnable) null, mode);
			rVal = ResetState.FAILED_DO_NOT_RESET_STATE;
		}

		return rVal;
	}

	/**
	 * Only a clean DO_NOT_RESET_STATE from the server goes on to local session setup.
	 */
	private static ResetState logOnDirect(StaffRole user, Organisation organisation) {
		ResetState result = logOnRemote(user, organisation);
		if (result == ResetState.DO_NOT_RESET_STATE) {
			result = logOnAfterSync(user, organisation);
		}

		return result;
	}

	/**
	 * Stores organisation and staff member before `logInAsUser`. If `completeLogon(true)` fails
	 * after a successful prompt, the result is downgraded to RESET_STATE.
	 */
	static ResetState logOnAfterSync(StaffRole user, Organisation organisation) {
		ResetState result = ResetState.RESET_STATE;
		storeSession(user, organisation);
		boolean status = logInAsUser(user);
		if (status) {
			result = logonCallbacks.handleLogonPrompt(false);
			if (result == ResetState.DO_NOT_RESET_STATE && !logonCallbacks.completeLogon(true)) {
				result = ResetState.RESET_STATE;
			}
		} else {
			logonCallbacks.onUnexpectedError();
		}

		return result;
	}

	/**
	 * Unlike `logOnAfterSync`, `logInAsUser` runs first and the session is stored only if it
	 * succeeds. Without offline logon the server is asked whether this is a new user before the
	 * prompt; with it, the MFA dialog takes over.
	 */
	private static ResetState logOnOfflineCached(StaffRole user, Organisation organisation, int mode) {
		ResetState result = ResetState.RESET_STATE;
		boolean status = logInAsUser(user);
		if (!status) {
			return result;
		} else {
			storeSession(user, organisation);
			if (!logonCallbacks.hasOfflineLogon()) {
				boolean newUser = checkForNewUser();
				result = retryLogon(newUser);
			} else {
				showMfaDialog(user, organisation, mode);
				result = ResetState.FAILED_DO_NOT_RESET_STATE;
			}

			return result;
		}
	}

	private static void showMfaDialog(StaffRole user, Organisation organisation, int mode) {
		OnlineCheckTask checkTask = new OnlineCheckTask();
		Producer callback = new ResetWithFlagCallable(mode);
		// Passing this alternative makes `showLogonDialog` add the "Log in offline" action.
		Runnable alternative = new ResetStateRunnable(user, mode);
		showLogonDialog(user, organisation, checkTask, callback, alternative, mode);
	}

	/**
	 * A successful prompt is downgraded to RESET_STATE when `completeLogon` fails.
	 */
	static ResetState retryLogon(boolean newUser) {
		ResetState rVal = ResetState.RESET_STATE;
		rVal = logonCallbacks.handleLogonPrompt(false);
		if (rVal == ResetState.DO_NOT_RESET_STATE && !logonCallbacks.completeLogon(newUser)) {
			rVal = ResetState.RESET_STATE;
		}

		return rVal;
	}

	/**
	 * The alternative action and its label are set only when `altAction` is non-null. The dialog
	 * task is scheduled through the smart card service with the mode, so the result comes back
	 * asynchronously through `LoginCallback`.
	 */
	private static void showLogonDialog(StaffRole user, Organisation organisation, LabelledItem2 task,
										Producer callback, Runnable altAction, int mode) {
		FormStepState state = new FormStepState();
		state.setVisible(true);
		state.setNextLabel(TranslationCalls.translate("Submit"));
		if (altAction != null) {
			state.setAction(altAction);
			state.setErrorMessage(TranslationCalls.translate("Log in offline"));
		}

		LoginCallback loginCallback = new LoginCallback(user, organisation, callback, mode);
		Producer proxyAccess = logonCallbacks.getProxyAccess(mode);
		PasswordChangeTask dialogTask = new PasswordChangeTask(state, task, loginCallback, proxyAccess);
		getSmartCardService().scheduleTask(dialogTask, mode);
	}

	static void showPostMfaLogon(StaffRole user, Organisation organisation, Producer callback, int mode) {
		Callback callbackHandler = new PostMfaLogonCallback(user, mode);
		BackgroundTasks.runInBackground(callback, callbackHandler, "Post-MFA 1st time logon");
	}

	/**
	 * In main mode, success saves the staff id and RESET_STATE resets the session.
	 * FAILED_DO_NOT_RESET_STATE does neither, and every result is passed to `addListener`. In
	 * alternate modes, success finishes the mode, or shows the generic dialog if no staff member
	 * is set, and RESET_STATE shows the generic dialog.
	 */
	static void notifyLogonResult(StaffRole user, ResetState result, int mode) {
		if (mode == MODE_MAIN) {
			if (result == ResetState.DO_NOT_RESET_STATE) {
				String userId = user.getUniqueIdValue();
				AppStorage.getInstance().saveStaffMember(userId);
			} else if (result == ResetState.RESET_STATE) {
				AppSession.resetState(true, false);
			}

			getSmartCardService().addListener(result);
		} else if (isAlternateMode(mode)) {
			if (result == ResetState.DO_NOT_RESET_STATE) {
				showErrorMessage(mode);
			} else if (result == ResetState.RESET_STATE) {
				showGenericDialog(mode);
			}
		} else {
			Log.debug("Unexpected mode: " + mode);
			DiagnosticLog.logOnce("A serious error has occurred, the app will now exit.");
		}

	}

	private static void showErrorMessage(int mode) {
		StaffRole staffMember = Session2.getStaffMember();
		if (staffMember == null) {
			showGenericDialog(mode);
		} else {
			FamilyMemberSwitcher.finishMode(mode);
		}

	}

	/**
	 * Does nothing when `checkMode` is false; otherwise confirming the dialog starts the switch
	 * back to the original user.
	 */
	private static void showGenericDialog(int mode) {
		if (!FamilyMemberSwitcher.checkMode(mode)) {
			return;
		} else {
			String errorMsg = FamilyMemberSwitcher.unableToSwitchMessage();
			Runnable proxyReset = new ProxySwitchRunnable();
			Messages.showDialog(errorMsg, "px.mw.core.message_util.generic_dialog", proxyReset);
		}
	}

	/** Runs the logon prompt and completes the logon (see retryLogon). */
	public static ResetState attemptLogon(boolean newUser) {
		return retryLogon(newUser);
	}

	public static void handleLogonResult(StaffRole user, ResetState result, int mode) {
		notifyLogonResult(user, result, mode);
	}

	/**
	 * True when the device is connected: its last request reached the server, or it has a
	 * network interface up other than loopback.
	 */
	public static boolean isConnected() {
		if (Session2.getReferenceStore().isOnline()) {
			return true;
		}
		try {
			java.util.Enumeration<java.net.NetworkInterface> interfaces = java.net.NetworkInterface.getNetworkInterfaces();
			// A null enumeration is treated as no interfaces, and a `SocketException` is logged
			// and falls through to false.
			while (interfaces != null && interfaces.hasMoreElements()) {
				java.net.NetworkInterface networkInterface = interfaces.nextElement();
				if (networkInterface.isUp() && !networkInterface.isLoopback()) {
					return true;
				}
			}
		} catch (java.net.SocketException e) {
			Log.debug("Network interfaces could not be read: " + e.getMessage());
		}
		return false;
	}

	public static boolean isAlternateMode(int mode) {
		return mode == MODE_ALT_1 || mode == MODE_ALT_2 || mode == MODE_ALT_3;
	}

	/**
	 * Needs a staff member in the session, since `getUniqueIdValue` is called on it directly. Any
	 * transport status other than 0 gives false; reply 101 gives true; reply 109 also notifies
	 * before returning false.
	 */
	public static boolean checkForNewUser() {
		StaffRole staffMember = Session2.getStaffMember();
		String staffId = staffMember.getUniqueIdValue();
		String userId = Session2.getCurrentUserId();
		boolean connect = Session2.getAuthToken() != null;
		ServerCallResult rVal = ApiRequests.sendTimedRequest(staffId, userId, connect);
		if (rVal.getStatus() != 0) {
			return false;
		} else {
			CompleteLogonReplyHandler reply = (CompleteLogonReplyHandler) rVal.getPayload();
			int status = reply.getStatus();
			if (status == 101) {
				return true;
			} else {
				if (status == 109) {
					logonCallbacks.onEmailVerificationUnsupported();
				}

				return false;
			}
		}
	}

	private static void storeSession(StaffRole user, Organisation organisation) {
		Session2.setCurrentUser(organisation);
		Session2.setStaffMember(user);
	}

	/**
	 * Creates and saves a new proxy appointments record with a fresh session id when the user has
	 * none; a failed save returns false. Store 2 is then opened under the session username with
	 * the proxy's session key, followed by the organisation store. The smart card service is
	 * opened only if both succeed.
	 */
	public static boolean logInAsUser(StaffRole user) {
		Session2.setStaffMember(user);
		String userId = Session2.getUsername();
		DiagnosticLog.logWithHeader("Logging in as " + user.getDisplayName());
		ProxyAppointments proxy = user.getAppointmentsProxy();
		if (proxy == null) {
			String uniqueId = user.getUniqueIdValue();
			String sessionId = Session2.generateSessionId();
			proxy = new ProxyAppointments();
			proxy.initialise();
			proxy.setUserUniqueId(uniqueId);
			proxy.setSessionId(sessionId);
			EntityDatabase db = EntityDatabase.getInstance();
			boolean saved = db.saveEntity(proxy);
			if (!saved) {
				return false;
			}
		}

		String sessionKey = proxy.getSessionKey();
		boolean status = EntityDatabase.getInstance().openDatabase(userId, sessionKey, 2) != null;
		if (status) {
			status = logInFirstTime(user);
		}

		if (status) {
			smartCardService.open();
		}

		return status;
	}

	/**
	 * The organisation key is looked up in order: credential store, then preference 64, then a
	 * server request. A key that is found is saved to preference 64 and removed from the
	 * credential store, so later logons can work offline; then store 4 is opened with it.
	 */
	public static boolean logInFirstTime(StaffRole user) {
		String orgId = user.getOrgIdValue();
		String orgKey = Session2.getCredentialStore().getStoredKey();
		if (StringUtils.isBlank(orgKey)) {
			orgKey = Preference.getStringValue(64L);
		}

		ServerCallResult rVal;
		if (StringUtils.isBlank(orgKey)) {
			rVal = ApiRequests.sendRequest(new DbKeyRequest(orgId, (short) 1));
			if (ServerCallResult.isSuccessful(rVal)) {
				orgKey = ((DbKeyRequest) rVal.getPayload()).getOrgEncKey();
			}
		}

		if (StringUtils.isBlank(orgKey)) {
			Messages.showNotice(TranslationCalls.translateWithArg(
					"You must be online when logging in for the first time after updating {0}. Please check your connection and try again.",
					AppSession.getUserName()));
			return false;
		} else {
			Preference.setStringValue(64L, orgKey);
			Session2.getCredentialStore().setStoredKey((String) null);
			return EntityDatabase.getInstance().openDatabase(orgId, orgKey, 4) != null;
		}
	}

	/**
	 * Access rights are saved only when the transport status is 0.
	 */
	public static boolean fetchUnitList() {
		ServerCallResult rVal = ApiRequests.sendRefresh();
		if (rVal.getStatus() != 0) {
			return false;
		} else {
			AccessRightsReply reply = (AccessRightsReply) rVal.getPayload();
			AccessRights.saveRights(reply.getAccessRights());
			return true;
		}
	}

	/**
	 * Transport status 3 refreshes the session and calls itself again, repeating for as long as
	 * refreshes succeed and status 3 keeps coming back. Replies 102 and 109 return
	 * FAILED_DO_NOT_RESET_STATE. Any reply not listed here, including 101, returns
	 * DO_NOT_RESET_STATE.
	 */
	static ResetState logOnRemote(StaffRole user, Organisation organisation) {
		String userId = user.getUniqueIdValue();
		String orgId = organisation.getOdsId();
		if (StringUtils.isNullOrBlank(orgId)) {
			logonCallbacks.onNoOrganisationId();
			return ResetState.RESET_STATE;
		} else {
			CompleteLogonMessage request = new CompleteLogonMessage(userId, orgId, Session2.getAuthToken() != null);
			request.setAppId(AppSession.getUserRole());
			ServerCallResult rVal = ApiRequests.sendRequest(request);
			int status = rVal.getStatus();
			int actualStatus;
			if (status == 1) {
				logonCallbacks.onFirstLogonOffline();
				return ResetState.RESET_STATE;
			} else if (status == 3) {
				if (refreshSession()) {
					return logOnRemote(user, organisation);
				} else {
					return ResetState.RESET_STATE;
				}
			} else if (status != 0) {
				logonCallbacks.onLoginError();
				return ResetState.RESET_STATE;
			} else {
				CompleteLogonReplyHandler reply = (CompleteLogonReplyHandler) rVal.getPayload();
				actualStatus = reply.getStatus();
				if (actualStatus == 102) {
					logonCallbacks.onDevicePending();
					return ResetState.FAILED_DO_NOT_RESET_STATE;
				} else if (actualStatus == 103) {
					logonCallbacks.onLogonNoAction();
					return ResetState.RESET_STATE;
				} else if (actualStatus == 104) {
					logonCallbacks.onDeviceNotPermitted();
					return ResetState.RESET_STATE;
				} else if (actualStatus == 105) {
					logonCallbacks.onOrganisationNotLive();
					return ResetState.RESET_STATE;
				} else if (actualStatus == 106) {
					logonCallbacks.onLogonArchived();
					return ResetState.RESET_STATE;
				} else if (actualStatus == 107) {
					logonCallbacks.onDeviceKilled();
					return ResetState.RESET_STATE;
				} else if (actualStatus == 108) {
					logonCallbacks.onMobileWorkingDisabled();
					return ResetState.RESET_STATE;
				} else if (actualStatus == 109) {
					logonCallbacks.onEmailVerificationUnsupported();
					return ResetState.FAILED_DO_NOT_RESET_STATE;
				} else {
					return ResetState.DO_NOT_RESET_STATE;
				}
			}
		}
	}

	/**
	 * Re-authenticates with the session's stored credential. Statuses 2, 3 and 5 report
	 * authentication failure and status 1 reports an offline device. Only status 0 with reply 101
	 * applies the response and returns true.
	 */
	private static boolean refreshSession() {
		SecureCredential credential = Session2.getUserCredentials();
		ServerCallResult rVal = ApiRequests.sendFromState(credential, true);
		int status = rVal.getStatus();
		if (status != 2 && status != 3 && status != 5) {
			if (status == 1) {
				logonCallbacks.onFirstLogonOfflineDevice();
			} else if (status == 0) {
				AuthenticateUserReplyHandler reply = (AuthenticateUserReplyHandler) rVal.getPayload();
				status = reply.getStatus();
				if (status == 101) {
					handleLogonResponse(reply);
					return true;
				}
			}

			return false;
		} else {
			logonCallbacks.onAuthenticationFailed();
			return false;
		}
	}

	/**
	 * `recordUnitChanges` builds its lookup of existing units before the reply's organisations are
	 * saved. `applyUnitChanges` runs after the organisations and roles are stored, so it can look
	 * up units by unique id.
	 */
	public static void handleLogonResponse(AuthenticateUserReplyHandler reply) {
		recordUnitChanges(reply);
		DataList organisations = reply.getOrganisations();
		EntityDatabase.getInstance().saveEntities(organisations);
		updateUnitList(organisations);
		applyUnitChanges();
		String userId = reply.getUserUniqueId();
		CurrentUser user = new CurrentUser();
		user.setUserUniqueId(userId);
		EntityDatabase.getInstance().saveEntity(user);
	}

	/**
	 * Saves each organisation's roles; an empty list saves nothing.
	 */
	private static void updateUnitList(DataList organisations) {
		int size = organisations.size();

		for (int i = 0; i < size; ++i) {
			Organisation organisation = (Organisation) organisations.get(i);
			DataList roles = organisation.getRoles();
			EntityDatabase.getInstance().saveEntities(roles);
		}

	}

	/**
	 * Replays every queued UnitChange in misc entry 5, then clears the entry so each queued change
	 * is handled only once.
	 */
	private static void applyUnitChanges() {
		MiscellaneousEntry entry = Session2.getOrCreateMiscEntry(5L);
		XmlTag tag = entry.getStructuredTag();
		DataList childrenByName = tag.getChildrenByName("UnitChange");
		int size = childrenByName.size();

		for (int i = 0; i < size; ++i) {
			XmlTag unitStorage = (XmlTag) childrenByName.get(i);
			String id = unitStorage.getChildValue("UniqueId");
			String odsId = unitStorage.getChildValue("OldOrgId");
			Organisation unit = Organisation.findOrganisation(id);
			checkUnitIdChange(unit, odsId);
		}

		entry.setString("");
		Session2.saveMiscEntry(entry);
	}

	/**
	 * Acts only when the ODS id changed and roles are stored under the old id. When the device
	 * store's `getEntryClass` is true it only logs an error; otherwise the user is offered a
	 * `DatabaseRenameTask` migration.
	 */
	private static void checkUnitIdChange(Organisation organisation, String oldOdsId) {
		String newOdsId = organisation.getOdsId();
		if (!oldOdsId.equals(newOdsId)) {
			DataList storedUnits = StaffRole.findRolesByOdsId(oldOdsId);
			if (!DataList.isNullOrEmpty(storedUnits)) {
				if (Session2.getDeviceStore().getEntryClass()) {
					DiagnosticLog.logErrorMessage("Patient app unit ID has changed from " + oldOdsId + " to "
							+ newOdsId
							+ ". This shouldn't happen - the user will not be able to migrate their local data");
				} else {
					String unitName = organisation.getName();
					DataList params = DataList.listOf(new String[]{unitName, oldOdsId, newOdsId});
					ShareDecision runnable = new DatabaseRenameTask(oldOdsId, newOdsId, storedUnits);
					Messages.showDialogWithArgs(runnable,
							"SystmOne has identified that {0} has changed its Organisation ID from {1} to {2}.\r\n\r\nDo you want to migrate the data stored on this device?",
							params);
				}
			}
		}
	}

	/**
	 * Units not already stored are skipped. Example: unit U stored with ODS id "A1" and returned
	 * as "B2" appends a UnitChange tag with UniqueId U and OldOrgId "A1" to entry 5, which is
	 * saved at once.
	 */
	private static void recordUnitChanges(AuthenticateUserReplyHandler reply) {
		DataList responseUnits = reply.getOrganisations();
		KeyValueMap existingUnits = Organisation.buildLookup();
		int count = responseUnits.size();

		for (int i = 0; i < count; ++i) {
			Organisation responseUnit = (Organisation) responseUnits.get(i);
			String id = responseUnit.getUniqueId();
			String odsId = responseUnit.getOdsId();
			Organisation existingUnit = (Organisation) existingUnits.get(id);
			if (existingUnit != null) {
				String oldOdsId = existingUnit.getOdsId();
				if (!odsId.equals(oldOdsId)) {
					XmlTag UnitStorage = new XmlTag("UnitChange");
					UnitStorage.addChildTag("UniqueId", id);
					UnitStorage.addChildTag("OldOrgId", oldOdsId);
					MiscellaneousEntry entry = Session2.getOrCreateMiscEntry(5L);
					XmlTag tag = entry.getStructuredTag();
					tag.addChild(UnitStorage);
					entry.setStructuredTag(tag);
					Session2.saveMiscEntry(entry);
				}
			}
		}

	}

	/**
	 * Delegates to `LogonManager.isLogOnEnabled`.
	 */
	public static boolean canAccessUnit(Organisation organisation, StaffRole role) {
		return LogonManager.isLogOnEnabled(organisation, role);
	}

	public static void setSmartCardPin(String smartCardPin) {
		Authenticator.smartCardService.remove(smartCardPin);
	}

	public static void setSmartCardUser(String smartCardUser) {
		Authenticator.smartCardService.removeEntry(smartCardUser);
	}

	public static void clearSession() {
		logonCallbacks.onConnectionError();
	}

	/**
	 * Returns true only for 103, 104 and 105, after running the matching callback; any other value
	 * returns false with no callback.
	 */
	public static boolean handleModeAction(int mode) {
		boolean rVal = true;
		if (mode == 103) {
			logonCallbacks.onInvalidProviderPassword();
		} else if (mode == 104) {
			logonCallbacks.onSystmOneAuthFailed();
		} else if (mode == 105) {
			logonCallbacks.onUserMessageFromServer();
		} else {
			rVal = false;
		}

		return rVal;
	}

	public static void setPendingDeviceId(String deviceId) {
		Authenticator.pendingDeviceId = deviceId;
	}

	/**
	 * Returns a message for empty or wrong input, null on success, and an empty string once the
	 * attempt limit is passed. Empty input returns early without counting an attempt. Example: the
	 * sixth wrong entry in a row makes the count 6, which is above 5, so it returns "".
	 */
	public static String checkLockoutCredentials(char[] password) {
		String error = "";
		boolean hasPin = PinAuthenticator.hasPinForCurrentUser();
		String mode;
		if (hasPin) {
			mode = TranslationCalls.translate("PIN");
		} else {
			mode = TranslationCalls.translate("password");
		}

		if (password.length == 0) {
			error = TranslationCalls.translateWithArg("You must enter a {0}.", (Object) mode);
			return error;
		} else {
			boolean status;
			if (hasPin) {
				status = EntityDatabase.getInstance().verifyPassword(password);
			} else {
				status = EntityDatabase.getInstance().checkKey(password);
			}

			boolean belowCount = recordFailedAttempt(status, mode);
			if (!belowCount) {
				String errMsg1 = "Too many invalid password attempts on lockout screen.";
				DiagnosticLog.logWithHeader(errMsg1);
				errMsg1 = TranslationCalls.translateWithArg("There have been too many invalid {0} attempts.",
						(Object) mode);
				DiagnosticLog.logNoRateLimit(errMsg1);
				return "";
			} else {
				if (!status) {
					error = TranslationCalls.translateWithArg("Incorrect {0}.", (Object) mode);
				} else {
					error = null;
				}

				return error;
			}
		}
	}

	/**
	 * Success resets the count to 0. Each failure increments the stored count and returns true
	 * while it is at most 5, so five failures in a row still get "Incorrect" messages.
	 */
	private static boolean recordFailedAttempt(boolean successful, String operation) {
		if (successful) {
			Session2.getCredentialStore().setFailedCount(0);
			return true;
		} else {
			int failedCount = Session2.getCredentialStore().getFailedCount() + 1;
			Session2.getCredentialStore().setFailedCount(failedCount);
			return failedCount <= 5;
		}
	}

	/**
	 * The folder name is the deleted-database prefix plus the resolved path for the username; if
	 * that folder exists, its path becomes the session auth token.
	 */
	private static void initLogonFiles(SecureCredential credential) {
		String username = credential.getName();
		FileAccess fileAccess = FileUtils2.getFileStore();
		String dbFileName = DatabaseQueries.LOCAL_DATABASE_DELETED + AppStorage.getInstance().resolvePath(username);
		String appFolder = AppStorage.getInstance().getDatabasePath();
		String dbFolder = fileAccess.joinPath(new String[]{appFolder, dbFileName});
		if (fileAccess.exists2(dbFolder)) {
			Session2.setAuthToken(dbFolder);
		}

		if (Session2.getPlatform().equals("Windows")) {
			Log.debug("AuthenticationMk2 has not been implemented for Windows mobile working");
		}

	}

	/**
	 * Environment ids 1 and 2 share endpoints; any other unlisted id logs and returns an empty
	 * string. The same mapping is repeated in `getClientId` and `getSettingsUrl`.
	 */
	public static String getAuthorizeUrl() {
		switch (Session2.getEnvironmentId()) {
			case 0:
				return "https://auth.login.nhs.uk/authorize";
			case 1:
			case 2:
				return "https://auth.aos.signin.nhs.uk/authorize";
			case 4:
				return "https://auth.sandpit.signin.nhs.uk/authorize";
			default:
				Log.debug("no endpoint specified for " + Session2.getEnvironmentName());
				return "";
		}
	}

	public static String getClientId() {
		switch (Session2.getEnvironmentId()) {
			case 0:
				return "YOUR_CLIENT_ID";
			case 1:
			case 2:
				return "YOUR_AOS_CLIENT_ID";
			case 4:
				return "YOUR_SANDPIT_CLIENT_ID";
			default:
				Log.debug("no endpoint specified for " + Session2.getEnvironmentName());
				return "";
		}
	}

	public static String getSettingsUrl() {
		switch (Session2.getEnvironmentId()) {
			case 0:
				return "https://settings.login.nhs.uk";
			case 1:
			case 2:
				return "https://settings.aos.signin.nhs.uk";
			case 4:
				return "https://settings.sandpit.signin.nhs.uk";
			default:
				Log.debug("no endpoint specified for " + Session2.getEnvironmentName());
				return "";
		}
	}

	public static DataList getOpenIdScopes() {
		return DataList.of(new String[]{"openid", "profile", "email", "profile_extended", "phone"});
	}

	/**
	 * 128 bytes from `SecureRandom`, Base64-encoded.
	 */
	public static String generateNonce() {
		SecureRandom random = new SecureRandom();
		byte[] bytes = new byte[128];
		random.nextBytes(bytes);
		return Base64Codec.encode(bytes);
	}

	public static void logOnOpenId(int env, String userName, String userEmail, Callback results) {
		Producer request = new QueryRequestTask(env, userName, userEmail);
		Callback callback = new QueryResultHandler(env, results);
		BackgroundTasks.runInBackground(request, callback, "Open ID Logon");
	}

	/**
	 * The environment name, passed through `valueOrDefault`, is appended to the app's OpenID
	 * scheme.
	 */
	public static String getRedirectUri() {
		String redirectUri = Session2.getEnvironmentName();
		redirectUri = StringUtils.valueOrDefault(redirectUri, "caliban", "dev");
		redirectUri = "px.mw.openid://" + redirectUri;
		return redirectUri;
	}

	/**
	 * The lockout time is read on the calling thread and handed to the UI thread.
	 */
	public static void loadProfile() {
		long timestamp = Session2.getLockoutTime();
		ThreadUtils.runOnUi(new UpdateTimestampRunnable(timestamp));
	}

	/**
	 * A blank message runs the callback at once; otherwise it runs after the titled dialog.
	 */
	private static void showConfigurableMessage(Runnable callback) {
		String message = Session2.getSessionKeyTwo();
		if (StringUtils.isBlank(message)) {
			callback.run();
		} else {
			Messages.showTitledDialog(message, "Configurable Logon Message", callback);
		}

	}

	/**
	 * Clears the saved credential before the message and logon dialog are shown.
	 */
	public static void logOutAndPrompt() {
		Session2.getCredentialStore().saveCredential((SecureCredential) null);
		showConfigurableMessage(new LogonDialogRunnable());
	}

	/**
	 * Finishing the screen reloads, and cancelling it resets.
	 */
	static void showLogonDialogWithCancel() {
		LogonScreen dialog = new LogonScreen(false);
		logonCallbacks.addLogonFooters(dialog);
		dialog.setOnCompletionRunnable(new ReloadRunnable());
		dialog.setOnScreenCancelled(new ResetRunnable());
		dialog.start();
	}

	/**
	 * Pending task parameters can keep the caches; with none, or when the viewer returns false,
	 * `commit` is called.
	 */
	public static void clearExpiredCaches() {
		DataList pendingParams = PendingTaskStore.getPendingTaskParams();
		boolean keepCaches = false;
		if (pendingParams != null) {
			keepCaches = NotificationHelper.viewOtherUserRecord(pendingParams);
		}

		if (!keepCaches) {
			smartCardService.commit();
		}

	}

	/**
	 * A blank type writes nothing. Otherwise any existing key file is deleted and replaced by one
	 * holding the type's bytes, written with the same key derivation `openLocalDatabase` uses.
	 */
	public static void saveDeviceFile(SecureCredential credential, String type) {
		String username = credential.getName();
		File newFile = EntityDatabase.getInstance().getUserDbFile(username);
		if (StringUtils.isBlank(type)) {
			return;
		}

		if (newFile.exists()) {
			newFile.delete();
		}

		EntityDatabase db = EntityDatabase.getInstance();
		char[] dbKey = buildDatabaseKey(credential);
		db.writeKeyFile(newFile, type.getBytes(), dbKey);
	}

	public static void saveInvalidUser(String username) {
		// With an empty password and salt, the key reduces to the hashed device id when encryption
		// is on, or to an empty key when it is off.
		SecureCredential credential = SecureCredential.create(username, new char[0], new char[0]);
		saveDeviceFile(credential, "INVALID");
	}

	/**
	 * True only when a session username is set and its key file exists.
	 */
	public static boolean hasSavedUser() {
		String username = Session2.getUsername();
		if (!StringUtils.isBlank(username)) {
			EntityDatabase db = EntityDatabase.getInstance();
			File keyFile = db.getUserDbFile(username);
			return keyFile.exists();
		} else {
			return false;
		}
	}

	/**
	 * The device database is initialised first, then the key type looked up for the serial; type 2
	 * returns the secret as it is, and any other type returns it Base64-encoded.
	 */
	public static String encodeSecret(String secret, String serial) {
		initDeviceDb();
		int type = UserKeyRecord.getKeyTypeFor(serial);
		return type == 2 ? secret : Base64Codec.encode(secret);
	}

	public static String getSetupMessage(SecureCredential credential) {
		String username = credential.getName();
		boolean newUser = !EntityDatabase.getInstance().hasUserDatabase(username);
		return getSetupText(newUser);
	}

	public static String getSetupMessageFor(StaffRole user) {
		String userId = user.getUniqueIdValue();
		String orgId = user.getOrgIdValue();
		boolean newUser = !EntityDatabase.getInstance().hasDatabaseForUser(userId, orgId);
		return getSetupText(newUser);
	}

	/**
	 * The "initial setup" text is chosen when no database exists yet for the user.
	 */
	private static String getSetupText(boolean newUser) {
		String msg;
		if (newUser) {
			msg = TranslationCalls.translate("Performing initial setup...");
		} else {
			msg = TranslationCalls.translate("Please wait...");
		}

		return msg;
	}
}
