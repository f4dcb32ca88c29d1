/*
 * Reacts to each outcome of the logon flow defined by AbstractLogonHandler, mostly by showing a
 * user-facing message and sometimes logging the cause. Callbacks that return a ResetState, apart
 * from onPinLogon and handleLogonPrompt, all delegate to ensureDataSynced. That method logs on
 * with the active staff role's organisation, or resets when no role is active. handleLogonPrompt
 * gates the prompt on a connectivity check, device verification and a valid patient session.
 * onLoggedOn broadcasts a LogonEvent, writes default sharing settings and then starts sync, while
 * addLogonFooters appends the wizard pages the user still has to complete after logon.
 */
package app.clinical;

public class LoginOutcomeHandler extends AbstractLogonHandler
{
    /**
     * Shared by the many failure callbacks below whose specific cause is only logged, if at all,
     * so the user always sees the same wording for these cases.
     */
    private static final String SERVICE_ERROR_MESSAGE = "Sorry, there appears to be a problem connecting. Please try again later.";

    /**
     * Used only by onFirstLogonOfflineDevice.
     */
    private static final String OFFLINE_MESSAGE = "Internet connection unavailable. Please check your connection.";

    /**
     * Accepts every logon state unconditionally, so the provider check never stops logon in this
     * handler.
     */
    public boolean handleProviderCheck(SecureCredential logonState)
    {
        // Nothing to check in this case.

        return true;
    }

    /**
     * The {0} placeholder is filled with AppSession.getUserName().
     */
    public String getInstallationErrorMessage()
    {
        return TranslationCalls.translateWithArg("Sorry, a problem has occurred. You must reinstall {0}.",
            AppSession.getUserName());
    }

    /**
     * Shows the same first-logon-must-be-online error as onServerConnectionProblem; no server URL
     * is set here.
     */
    public void configureServerUrl()
    {
        Messages.showError("You must be online when logging in for the first time. Please check your connection and try again.");
    }

    public void onServerConnectionProblem()
    {
        Messages.showError("You must be online when logging in for the first time. Please check your connection and try again.");
    }

    public void onInvalidCredentials()
    {
        Messages.showError("Incorrect username or password.");
    }

    /**
     * The username from Session2 goes only to the debug log; the user sees the generic service
     * error.
     */
    public void onProviderIdProblem()
    {
        String user = Session2.getUsername();

        Log.debug("Invalid Provider [" + user + "]. This should not happen!");
        Messages.showError(LoginOutcomeHandler.SERVICE_ERROR_MESSAGE);
    }

    public void onAuthenticationProblem()
    {
        Messages.showError(LoginOutcomeHandler.SERVICE_ERROR_MESSAGE);
    }

    /**
     * logonState is ignored, and the text is the same as in onAccountDisabled.
     */
    public void onAccountDisabledForUser(SecureCredential logonState)
    {
        Log.debug("Showing an error because the user is locked out. This is not supposed to happen.");
        Messages.showError("Your account is locked.\n" + "Please reset your password.");
    }

    public void onTemporaryLockoutDevice()
    {
        Messages.showError("Too many invalid login attempts. Your account is temporarily locked.");
    }

    public void onLogonAborted()
    {
        Messages.showMessage(TranslationCalls.translateWithArg("{0} requires an NHS number to be present on your medical "
            + "record, but your healthcare provider has not recorded one. You will need to ask them "
            + "to add your NHS number before you can access the app.", AppSession.getUserName()));
    }

    /**
     * Both arguments are ignored; the result comes entirely from ensureDataSynced.
     */
    public ResetState handleLogonMessage(AuthenticateUserReplyHandler handler, SecureCredential logonState)
    {
        return ensureDataSynced();
    }

    /**
     * With no active staff role it shows the service error and returns RESET_STATE. Otherwise it
     * looks up the organisation by the role's org id and logon details and returns whatever
     * Authenticator.logOnWithUnit decides, so every delegating callback shares this outcome.
     */
    private ResetState ensureDataSynced()
    {
        StaffRole role = StaffRole.getActiveRole();
        if (role == null)
        {
            Messages.showError(LoginOutcomeHandler.SERVICE_ERROR_MESSAGE);
            return ResetState.RESET_STATE;
        }
        Organisation organisation = Organisation.findByOdsId(role.getOrgIdValue(), role.getLogonDetails());
        return Authenticator.logOnWithUnit(role, organisation);
    }

    /**
     * True only when a record context can be retrieved for the role's patient and the smart-card
     * service supports it. A null context gives false without the service being asked.
     */
    private boolean hasValidSession(StaffRole role)
    {
        RecordContext context = PatientCache.retrievePatientMode(role.getPatientId(),
            null, 2);
        if (context == null)
        {
            return false;
        }
        return Authenticator.getSmartCardService().isSupported(context);
    }

    public void onAccountDisabled()
    {
        Log.debug("Showing an error because the user is locked out. This is not supposed to happen.");
        Messages.showError("Your account is locked.\n" + "Please reset your password.");
    }

    public void onTemporaryLockout()
    {
        Messages.showError("Too many invalid login attempts. Your account is temporarily locked.");
    }

    /**
     * The PIN is handed to the authenticator, and FAILED_DO_NOT_RESET_STATE is returned whatever
     * its value.
     */
    public ResetState onPinLogon(String pin)
    {
        Authenticator.setSmartCardUser(pin);

        return ResetState.FAILED_DO_NOT_RESET_STATE;
    }

    /**
     * Shows the same message as onInvalidCredentials; the PIN itself is not checked here.
     */
    public void onPinFailed(String pin)
    {
        Messages.showError("Incorrect username or password.");
    }

    public void onFingerprintUnexpected()
    {
        Messages.showError("There was a problem with fingerprint authentication, try logging in using your " + "username and password.");
    }

    public void onRoleNotPermitted()
    {
        Messages.showError("Your logon to this service has been disabled. Contact your healthcare "
            + "provider to re-enable access.");
    }

    public void onUnexpectedError()
    {
        Messages.showError(LoginOutcomeHandler.SERVICE_ERROR_MESSAGE);
    }

    /**
     * The order matters: the LogonEvent is dispatched first, then default settings are written,
     * and sync starts only after the updated patient has been stored.
     */
    @Override
    public void onLoggedOn()
    {
        Dispatcher.getInstance().dispatch(new LogonEvent());
        applyDefaultSettings();
        SyncManager.startSync();
    }

    /**
     * Sets the patient settings 11, 12 and 15 to 5 where they are missing or hold another value.
     */
    private void applyDefaultSettings()
    {
        // Offline sessions leave the patient's existing settings untouched.
        if (Session2.isOffline())
        {
            return;
        }
        Patient patient = PatientCache.getBackgroundPatient();
        // Ids needing an update are collected first, so the patient is fetched for update and
        // stored once, or not at all when every setting already holds 5. For example, if 11 holds
        // 5, 12 is absent and 15 holds 3, missing becomes [12, 15].
        DataList missing = new DataList();
        addMissingSetting(missing, patient, 11L);
        addMissingSetting(missing, patient, 12L);
        addMissingSetting(missing, patient, 15L);
        if (!DataList.isNullOrEmpty(missing))
        {
            // Changes are made on the editable copy returned here and take effect when it is
            // stored after the loop.
            Patient editable = PatientCache.getBackgroundPatientForUpdate();
            for (int i = 0; i < missing.size(); i++)
            {
                SharingConsent.saveConsent(editable, ((Long) missing.get(i)).longValue(), 5L, -1L, "");
            }
            PatientCache.storeBackgroundPatient(editable, true);
        }
    }

    private void addMissingSetting(DataList missing, Patient patient, long settingId)
    {
        // A setting counts as missing when it is absent, or when its value is anything other than
        // 5.
        SharingConsent setting = patient.getSetting(settingId);
        if (setting == null || setting.getValue().longValue() != 5L)
        {
            missing.add(Long.valueOf(settingId));
        }
    }

    /**
     * Checks run in order and the first to fail returns. When database value 34 is zero and there
     * is no connection, it shows the service error and resets. An unverified device outside app
     * mode 19 starts verification and returns FAILED_DO_NOT_RESET_STATE. Otherwise pending
     * dispatches are cleared, and the result depends on hasValidSession.
     */
    @Override
    public ResetState handleLogonPrompt(boolean online)
    {
        if (EntityDatabase.getInstance().getLongValue(34) == 0L && !Authenticator.isConnected())
        {
            Messages.showError(LoginOutcomeHandler.SERVICE_ERROR_MESSAGE);
            return ResetState.RESET_STATE;
        }
        long verificationId = Session2.getCredentialStore().getVerificationId();
        Registration registration = Session2.getCredentialStore().getRegistration();
        boolean unverified;
        // A registration, when present, decides; without one, a negative verification id means
        // unverified. For example, with no registration, verificationId -1 gives unverified true
        // and 0 gives false.
        if (registration != null)
        {
            unverified = !registration.isVerified();
        }
        else
        {
            unverified = verificationId < 0L;
        }
        if (unverified && Session2.getAppMode() != 19)
        {
            // Verification is started against the account's contact details, and the prompt stops
            // here while logon state is kept.
            Authenticator.getSmartCardService().startVerification(
                Session2.getCredentialStore().getAccount().getContactDetails());
            return ResetState.FAILED_DO_NOT_RESET_STATE;
        }
        // A first logon has no stored access rights yet: they are fetched before the session
        // check below retrieves the patient's record, which needs them.
        if (EntityDatabase.getInstance().getLongValue(34) == 0L)
        {
            Authenticator.fetchUnitList();
        }
        StaffRole role = Session2.getCurrentRole();
        // Pending dispatcher work is dropped before the session check, whichever way that check
        // goes.
        Dispatcher.getInstance().clearPending();
        if (!hasValidSession(role))
        {
            return ResetState.RESET_STATE;
        }
        return ResetState.DO_NOT_RESET_STATE;
    }

    @Override
    public void onNoOrganisationId()
    {
        Log.debug("No organisation ID set on the patient's organisation. Cannot continue login process.");
        Messages.showError(LoginOutcomeHandler.SERVICE_ERROR_MESSAGE);
    }

    @Override
    public void onFirstLogonOffline()
    {
        Messages.showWarning(TranslationCalls.translateWithArg("You must be online when logging in for the first time "
            + "after updating {0}. Please check your connection and try again.", AppSession.getUserName()));
    }

    @Override
    public void onDevicePending()
    {
        // Instead of showing a message, a pending device restarts verification.
        Authenticator.getSmartCardService().restartVerification();
    }

    @Override
    public void onLogonNoAction()
    {
        Messages.showRetryMessage("The verification code you provided was incorrect. Please retry.");
    }

    @Override
    public void onDeviceNotPermitted()
    {
        Log.info("Device Id: " + Session2.getDeviceId());
        Log.debug("Device banned. This should never happen!");
        Messages.showError(LoginOutcomeHandler.SERVICE_ERROR_MESSAGE);
    }

    @Override
    public void onOrganisationNotLive()
    {
        Log.debug("Unit not live. This should never happen!");
        Messages.showError(LoginOutcomeHandler.SERVICE_ERROR_MESSAGE);
    }

    @Override
    public void onLogonArchived()
    {
        Messages.showError("There has been a problem viewing this record.");
    }

    @Override
    public void onMobileWorkingDisabled()
    {
        Log.debug("Unit not enabled for Mobile Working. This should never happen!");
        Messages.showError(LoginOutcomeHandler.SERVICE_ERROR_MESSAGE);
    }

    @Override
    public void onDeviceKilled()
    {
        Log.debug("Device killed. This should never happen!");
        Messages.showError(LoginOutcomeHandler.SERVICE_ERROR_MESSAGE);
    }

    @Override
    public void onLoginError()
    {
        Log.debug("Got a CompleteLogon failure. Device probably doesn't exist!");
        Messages.showError(LoginOutcomeHandler.SERVICE_ERROR_MESSAGE);
    }

    @Override
    public void onAuthenticationFailed()
    {
        Log.debug("Authentication failed for first time prunit login. This should never happen!");
        Messages.showError(LoginOutcomeHandler.SERVICE_ERROR_MESSAGE);
    }

    @Override
    public void onFirstLogonOfflineDevice()
    {
        Messages.showError(LoginOutcomeHandler.OFFLINE_MESSAGE);
    }

    @Override
    public void onEmailVerificationUnsupported()
    {
        Messages.showError(LoginOutcomeHandler.SERVICE_ERROR_MESSAGE);
    }

    @Override
    protected void resetPendingLogon()
    {
        // Nothing to do here.
    }

    @Override
    protected ResetState onAccountDisabledReset()
    {
        return ensureDataSynced();
    }

    @Override
    protected ResetState onDeviceResetCleanup()
    {
        return ensureDataSynced();
    }

    @Override
    protected ResetState onProviderIdReset()
    {
        String provider = Session2.getDeviceOs();
        Log.debug("Invalid Provider [" + provider + "]. This should not happen!");
        return ensureDataSynced();
    }

    @Override
    protected ResetState handlePasswordChange(SecureCredential logonState)
    {
        return ensureDataSynced();
    }

    @Override
    protected ResetState onLogonCompleteAck()
    {
        Session2.setOfflineStatus(16);
        return ensureDataSynced();
    }

    @Override
    protected ResetState onLogonFailed()
    {
        return ensureDataSynced();
    }

    @Override
    protected ResetState onLogonMessageStored(SecureCredential logonState)
    {
        return ensureDataSynced();
    }

    @Override
    protected ResetState onLogonRetry()
    {
        Log.info("Got a Not Authenticated status from AuthenticateUser message. " +
            "Continuing with login process.");

        return ensureDataSynced();
    }

    @Override
    protected ResetState onNoLogonPending()
    {
        Log.info("Got a server error for AuthenticateUser message. " + "Continuing with login process.");
        return ensureDataSynced();
    }

    @Override
    protected ResetState onLogonCompleted(SecureCredential logonState)
    {
        return ensureDataSynced();
    }

    @Override
    protected ResetState onUnknownStatus()
    {
        return ensureDataSynced();
    }

    @Override
    public void onConnectionError()
    {

        Messages.showError("There has been an error connecting to the server. Please try again later.");
    }

    /**
     * The user sees only a generic message, while the diagnostic log keeps the specific cause;
     * onSystmOneAuthFailed below follows the same pattern.
     */
    @Override
    public void onInvalidProviderPassword()
    {
        Messages.showError("An error has occurred. Please try again later.");
        DiagnosticLog.logErrorMessage("Trying to change password in the patient app with an invalid provider. "
            + "This shouldn't be possible!");
    }

    @Override
    public void onSystmOneAuthFailed()
    {
        Messages.showError("Failed to authenticate with the server. Please try again later.");
        DiagnosticLog.logErrorMessage("Had an error when authenticating a patient app user against the server. "
            + "This could indicate a problem processing the message.");
    }

    @Override
    public void onUserMessageFromServer()
    {
        Messages.showMessage(Session2.getOfflineMessage(10));
    }

    /**
     * Pages are added in a fixed order. Identity verification comes first, for day-first locales
     * only. Biometric setup follows when a fingerprint reader is available, the user isn't
     * enrolled and flag 15 is unset. The two agreement screens come when retrieveLogonPreferences
     * is true, and every linked service page is added in a UK environment while flag 14 is unset.
     * Push settings come last.
     */
    @Override
    public void addLogonFooters(WizardScreen wizard)
    {
        if (CountryConfig.isDayFirstLocale())
        {
            wizard.addPageIfPresent(IdentityVerificationScreen.isReady());
        }

        boolean permissionVerified = Session2.getFlag(15L).getBoolean();

        FingerprintAuthenticator authenticator = FingerprintAuthenticator.getInstance();
        if (authenticator.isAvailable() && !authenticator.isEnrolledFor(Session2.getUsername()) && !permissionVerified)
        {
            wizard.setChildBadge(new BiometricSetupPage());
        }

        if (LoginOutcomeHandler.retrieveLogonPreferences())
        {
            // Terms and Conditions is added before Privacy Policy, and only the Privacy Policy
            // screen is built with true.
            wizard.setChildBadge(new LicenceAgreementScreen("Terms and Conditions",
                SignUpUtils.getTermsOfUseUrl(), false));
            wizard.setChildBadge(new LicenceAgreementScreen("Privacy Policy",
                SignUpUtils.getPrivacyPolicyUrl(), true));
        }

        if (Session2.isUkEnvironment() && !Session2.getFlag(14L).getBoolean())
        {
            // Each linked service page is added as its own child, in list order.
            DataList pages = LinkedServicesPage.getAllLinked();
            int count = pages.size();
            for (int i = 0; i < count; i++)
            {
                wizard.setChildBadge((LinkedServicesPage) pages.get(i));
            }
        }

        addOptionalItems(wizard);
    }

    /**
     * Offers push settings only for a patient with a non-empty device list while flag 21 is unset;
     * a null patient from the unchecked lookup adds nothing.
     */
    private void addOptionalItems(WizardScreen wizard)
    {
        Patient patient = PatientCache.getBackgroundPatientUnchecked();
        if (patient != null && !DataList.isNullOrEmpty(patient.getDevices()))
        {
            boolean permissionVerified = Session2.getFlag(21L).getBoolean();
            if (!permissionVerified)
            {
                wizard.setChildBadge(new PushSettingsScreen(true));
            }
        }
    }

    /**
     * True only when the background patient has not accepted the agreements and the credential
     * store is not agreement-exempt. Acceptance returns false before the exemption is read.
     */
    public static boolean retrieveLogonPreferences()
    {
        Patient patient = PatientCache.getBackgroundPatientUnchecked();
        if (SignUpUtils.hasAcceptedAgreements(patient))
        {
            return false;
        }

        return !Session2.getCredentialStore().isAgreementExempt();
    }

    /**
     * Both branches lead to clearing expired caches: directly when the agreements are already
     * accepted, or otherwise through the LoginRetryRunnable handed to acceptAgreements.
     */
    public void checkAgreements()
    {
        Patient patient = PatientCache.getBackgroundPatient();
        if (!SignUpUtils.hasAcceptedAgreements(patient))
        {
            SignUpUtils.acceptAgreements(patient, new LoginRetryRunnable(this));
        }
        else
        {
            Authenticator.clearExpiredCaches();
        }
    }

    /**
     * For example, a user who never logged on, with a remembered last user and a last logon date
     * of -1, gives false; the same user with any other date gives true.
     */
    public boolean hasLocalLogon()
    {
        // If the user has ever logged on, then they have a local logon.
        if (Session2.getCredentialStore().hasLoggedOn())
        {
            return true;
        }

        // Otherwise a remembered user with a set last logon date also counts as a local logon.
        String lastLoginUser = Session2.getCredentialStore().getLastLoginUser();
        if (StringUtils.isEmpty(lastLoginUser))
        {
            return false;
        }

        long lastLoginDate = Session2.getCredentialStore().getLastLoginDate();

        return (lastLoginDate != -1);
    }

    /**
     * Stricter than hasLocalLogon: a remembered user with a last logon date does not count here.
     */
    public boolean hasOfflineLogon()
    {
        // If the user has ever logged on, then they have a local logon.
        return Session2.getCredentialStore().hasLoggedOn();
    }

    /**
     * Each call returns a new VerificationModeAction bound to this handler and to the given mode.
     */
    public Producer getProxyAccess(int mode)
    {
        return new VerificationModeAction(this, mode);
    }
}
