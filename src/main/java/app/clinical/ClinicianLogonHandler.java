/*
 * Supplies the clinician app's answers to every callback that AbstractLogonHandler's flow calls
 * (beginLogon, processAuthResult, handleLogonStatus, completeLogon): most show a message through
 * Messages, act on the session store from Authenticator.getSmartCardService(), or return a
 * ResetState. Results that keep the logon going and store credentials go through storeCredential,
 * which updates the PIN and then saves or removes the credential in that store. onLoggedOn runs
 * inside completeLogon after the job queue has started. It enforces smart card logon, publishes
 * recently changed patients and tasks to AppSession, and checks push notification permission. The
 * shared state is AppSession's offline status code and its pending and completed item lists, which
 * updateUsernameStatus and warnAboutDirtyRecords both read and set.
 */
package app.clinical;

import java.util.Collection;

/**
 * Handle the logging in for a clinician app.
 */

public final class ClinicianLogonHandler extends AbstractLogonHandler {
    @Override
    public boolean handleProviderCheck(SecureCredential credential) {
        // Its only effect is on the offline status. The result is always true, so the provider
        // check never blocks a logon here.
        updateUsernameStatus(credential.getName());
        return true;
    }

    @Override
    public String getInstallationErrorMessage() {
        // @formatter:off
        String errorMsg = TranslationCalls.translateWithArg("You have not installed {0} correctly.\r\n" +
                "You must reinstall using the correct installation process." , AppSession.getAppName());
        // @formatter:on
        return errorMsg;
    }

    /**
     * Update the offline status depending on the length of the user name.
     * @param username - the user logging in.
     */
    private void updateUsernameStatus(String username) {
        // A status of 12 is cleared to 0 before the name is checked, so a 12 left by an earlier
        // short name does not outlast a longer one. Any other status is left as it is. Example: "
        // ab " trims to "ab" and fails the 4-character minimum, so the status becomes 12; a later
        // "abcd" first resets 12 to 0 and then passes the check.
        if (AppSession.getOfflineStatus() == 12) {
            AppSession.setOfflineStatus(0);
        }
        if (!StringUtils.hasMinLength(username.trim(), 4)) {
            AppSession.setOfflineStatus(12);
        }
    }

    @Override
    public void configureServerUrl() {
        String urlName = AppSession.getEnvironmentUrl();
        // The "/Clinical/Api" segment is stripped from the environment URL before the result is
        // handed to the smart card service as its user id.
        urlName = StringUtils.replaceText(urlName, "/Clinical/Api", "");
        Authenticator.getSmartCardService().setUserId(urlName);
    }

    @Override
    public void onServerConnectionProblem() {
        // The diagnostic header is logged before the error dialog is shown.
        DiagnosticLog
                .logWithHeader("Something has gone wrong with the server, this is different from the user being offline.");
        // @formatter:off
        Messages.showError("You cannot log in for the first time because the device is having " +
                "problems connecting to the server.\nThis could be a temporary problem. If the " +
                "problem persists contact your local helpdesk.");
        // @formatter:on
    }

    @Override
    public void onInvalidCredentials() {
        Messages.showError("You must enter a valid SystmOne username and password.");
    }

    @Override
    public void onProviderIdProblem() {
        Messages.showError("There is a problem with the provider ID. Please correct the error before trying to login again.");
    }

    @Override
    public void onAuthenticationProblem() {
        Messages.showError("There is a problem authenticating with SystmOne. Please try again later.");
    }

    @Override
    public void onAccountDisabled() {
        Messages.showWarning("Too many invalid password attempts. Your account has been disabled until a "
                + "Password Administrator allocates you a new password.\nAcme Health are unable to allocate new passwords.");
    }

    @Override
    public void onTemporaryLockout() {
        Messages.showWarning("You have been temporarily locked out due to too many failed logons.");
    }

    @Override
    public void onLogonAborted() {
        // No message and no state change; it only records an invalid method call.
        Log.logInvalidMethod();
    }

    @Override
    public ResetState handleLogonMessage(AuthenticateUserReplyHandler response,
            SecureCredential credential) {
        // Same storage path as a completed logon. It never asks for a reset.
        storeCredential(credential);
        return ResetState.DO_NOT_RESET_STATE;
    }

    public void storeCredential(SecureCredential credential) {
        // The PIN is updated with the full credential before the null check below. Setting
        // credential to null only changes this parameter, not the caller's reference, so the store
        // is then called with null when PIN cannot be enabled.
        PinAuthenticator.updatePin(credential);
        if (!PinAuthenticator.canEnablePin(credential)) {
            credential = null;
        }
        SessionStore store = Authenticator.getSmartCardService();
        // When a password is saved the credential is removed from the store; otherwise it is
        // saved.
        if (AppSession.isPasswordSaved()) {
            store.removeCredential(credential);
        } else {
            store.saveCredential(credential);
        }
    }

    @Override
    public void resetPendingLogon() {
        // no op
    }

    @Override
    protected ResetState onAccountDisabledReset() {
        // Same warning as onAccountDisabled, but this variant also tells the base flow to restart
        // the logon.
        Messages.showWarning("Too many invalid password attempts. Your account has been disabled until "
                + "a Password Administrator allocates you a new password.\n Acme Health are unable to allocate new passwords.");
        return ResetState.RESET_STATE;
    }

    @Override
    protected ResetState onDeviceResetCleanup() {
        // Reached from processAuthResult on reply status 104. It locks the session store before
        // forcing a reset.
        Authenticator.getSmartCardService().lock();
        return ResetState.RESET_STATE;
    }

    @Override
    protected ResetState onProviderIdReset() {
        Messages.showError("There is a problem with the provider ID. Please correct the error before trying to login again.");
        return ResetState.RESET_STATE;
    }

    @Override
    protected ResetState handlePasswordChange(SecureCredential credential) {
        // Reached only when the user's key type is 1; for other key types the base class warns and
        // resets instead. Updating the stored credential lets the logon continue.
        Authenticator.getSmartCardService().updateCredential(credential);
        return ResetState.DO_NOT_RESET_STATE;
    }

    @Override
    protected ResetState onLogonCompleteAck() {
        // Status 109 from processAuthResult only logs an invalid call and restarts the logon.
        Log.logInvalidMethod();
        return ResetState.RESET_STATE;
    }

    @Override
    protected ResetState onLogonFailed() {
        // Reached when the stored device id is a placeholder or the reply status is 107. The PIN
        // reset uses the session's user name, not the credential's name.
        Messages.showError("Log in failed. You will need to log in using your username and password.");
        PinAuthenticator.resetPin(AppSession.getUserName());
        return ResetState.RESET_STATE;
    }

    @Override
    protected ResetState onLogonMessageStored(SecureCredential credential) {
        storeCredential(credential);
        return ResetState.DO_NOT_RESET_STATE;
    }

    @Override
    protected ResetState onLogonRetry() {
        // Retry (server status 3) and no pending logon (status 2 or 5) both lock the store and
        // reset.
        Authenticator.getSmartCardService().lock();
        return ResetState.RESET_STATE;
    }

    @Override
    protected ResetState onNoLogonPending() {
        Authenticator.getSmartCardService().lock();
        return ResetState.RESET_STATE;
    }

    @Override
    protected ResetState onLogonCompleted(SecureCredential credential) {
        // The server accepted the logon (status 1); the base class has already queued
        // AuthenticateJob and created the offline login before this runs.
        storeCredential(credential);
        return ResetState.DO_NOT_RESET_STATE;
    }

    @Override
    protected ResetState onUnknownStatus() {
        // Unknown statuses reuse the generic SystmOne authentication message.
        onAuthenticationProblem();
        return ResetState.RESET_STATE;
    }

    @Override
    public void onConnectionError() {
        Messages.showError("There has been an error connecting to SystmOne.\nIf this problem persists "
                + "contact your local helpdesk.");
    }

    @Override
    public void onInvalidProviderPassword() {
        Messages.showError("The provider ID is invalid. Please correct the error and retry.");
        DiagnosticLog
                .logErrorMessage("Trying to change password with an invalid provider. "
                        + "We shouldn't be able to do this as we should have validated the provider ID already");
    }

    @Override
    public void onSystmOneAuthFailed() {
        Messages.showError("Failed to authenticate with SystmOne. Please try again later.");
        DiagnosticLog
                .logErrorMessage("Had an error when authenticating the user against "
                        + "SystmOne. This could indicate a problem processing the message.");
    }

    @Override
    public void onUserMessageFromServer() {
        // The text comes from AppSession.getOfflineMessage with argument 10.
        Messages.showMessage(AppSession.getOfflineMessage(10));

    }
    
    @Override
    public boolean hasLocalLogon() {
        // hasLocalLogon and hasOfflineLogon read the same flag, so they always agree;
        // completeLogon sets it to true.
        return AppSession.getCredentialStore().isLoggedOn();
    }
    
    @Override
    public boolean hasOfflineLogon() {
        return AppSession.getCredentialStore().isLoggedOn();
    }

    @Override
    public void onAccountDisabledForUser(SecureCredential credential) {
        Messages.showWarning("Too many invalid password attempts. Your account has been disabled until "
                + "a Password Administrator allocates you a new password.\n Acme Health are unable to allocate new passwords.");
        // Unlike onAccountDisabled, this also resets the PIN for the named user.
        PinAuthenticator.resetPin(credential.getName());
    }

    @Override
    public void onTemporaryLockoutDevice() {
        Messages.showWarning("You have been temporarily locked out due to too many failed logons.");
    }

    @Override
    public ResetState onPinLogon(String textEntered) {
        // Reached from handleFirstLogon when there is no answer hint or the key type is 1. It
        // flushes the store and does not use the entered name.
        Authenticator.getSmartCardService().flush();
        return ResetState.DO_NOT_RESET_STATE;
    }

    @Override
    public void onPinFailed(String textEntered) {
        // Called for reply statuses 102 and 109, and after a failed request (following any pause).
        // The entered name is unused; the whole store is cleared.
        Authenticator.getSmartCardService().clear();
    }

    @Override
    public void onFingerprintUnexpected() {
        Log.debug("We don't expect clinicians to be using fingerprint authentiaction, " +
                "something has gone wrong here");
    }

    @Override
    public void onRoleNotPermitted() {
        Messages.showError("You cannot log in as this role at this organisation.");
    }

    @Override
    public void onLoggedOn() {
        // Order matters: smart card logon is enforced first, then dirty records are published,
        // then notification permission is checked.
        CompleteLogonJob.enforceSmartCardLogon();
        warnAboutDirtyRecords();
        checkPushNotifications();
    }

    /**
     * Tell the user if push notifications are disabled.
     */
    private static void checkPushNotifications() {
        NotificationDispatcher.confirmDefault(new PushNotificationListener());
    }


    /**
     * Warn user about records that have recently been created/modified.
     */
    private static void warnAboutDirtyRecords() {
        // Wipe out any existing notices
        AppSession.setPendingItems((DataList) null);
        // Both lists are cleared first, so if nothing recent is found the session holds null
        // rather than notices from an earlier logon.
        AppSession.setCompletedItems((DataList) null);
        // @formatter:off
        FuzzyDate cutoff = FuzzyDate.ofDate(-7, 6);
        // Only records created or modified strictly after this cutoff count as recent.
        DataList patientsToWarn = new DataList();
        DataList tasksToWarn = new DataList();
        // The ids come back as strings and are resolved through Patient.findByUniqueId. Tasks
        // below use getEntities(5) and findEntity with the same type.
        DataList dirtyPatientIds = EntityDatabase.getInstance().getEntities(0);
        // @formatter:on
        int numOfDirtyPatients = dirtyPatientIds.size();
        Log.info("Retrieved " + numOfDirtyPatients + " dirty patient UniqueIds");
        // Reference caches are cleared before the loop and around each patient's load and
        // inspection.
        AppSession.getDelegate().clearReferenceCaches();
        for (int i = 0; i < numOfDirtyPatients; i++) {
            String dirtyPatientId = (String)dirtyPatientIds.get(i);
            Log.info("About to retrieve dirty patient " + dirtyPatientId);

            AppSession.getDelegate().clearReferenceCaches();
            Patient dirtyPatient = Patient.findByUniqueId(dirtyPatientId);

            Log.info("Retrieved dirty patient " + dirtyPatientId);
            AppSession.getDelegate().clearReferenceCaches();

            boolean patientHasEvent = false;
            DataList patientEvents = dirtyPatient.getEvents();
            int numEvents = patientEvents.size();
            // The first event created after the cutoff adds the patient and stops the scan, so
            // each patient is added at most once. Example: events created before the cutoff, then
            // after it, then after it, add the patient on the second event.
            for (int j = 0; j < numEvents; j++) {
                Event event = (Event)patientEvents.get(j);
                if (event.getDtEventCreation().isAfter(cutoff)) {
                    Log.info("Will warn about patient " + dirtyPatientId);
                    patientsToWarn.add(dirtyPatient);
                    patientHasEvent = true;
                    break;
                }
            }

            // Patients without a recent event are unlinked; those added to patientsToWarn stay
            // linked.
            if (!patientHasEvent) {
                // No recent events, so the dirty patient is discarded.
                dirtyPatient.unlink();
            }
            AppSession.getDelegate().clearReferenceCaches();
        }

        DataList dirtyTaskIds = EntityDatabase.getInstance().getEntities(5);
        int numOfDirtyTasks = dirtyTaskIds.size();
        Log.info("Retrieved " + numOfDirtyTasks + " dirty task UniqueIds");
        for (int i = 0; i < numOfDirtyTasks; i++) {
            String dirtyTaskId = (String)dirtyTaskIds.get(i);
            Task dirtyTask = (Task)EntityDatabase.getInstance().findEntity(5,
                    dirtyTaskId);
            // Tasks are judged by modification date, not creation date, and tasks that are not
            // recent are not unlinked.
            if (dirtyTask.getDtModified().isAfter(cutoff)) {
                Log.info("Will warn about task " + dirtyTaskId);
                tasksToWarn.add(dirtyTask);
            }
        }

        // Both lists are published when either is non-empty, so one may be empty. The status moves
        // to 5 only from 0, so a 12 set by updateUsernameStatus is kept.
        if ((!CollectionUtils.isEmpty((Collection) patientsToWarn))
                || (!CollectionUtils.isEmpty((Collection) tasksToWarn))) {
            AppSession.setPendingItems(patientsToWarn);
            AppSession.setCompletedItems(tasksToWarn);
            if (AppSession.getOfflineStatus() == 0) {
                AppSession.setOfflineStatus(5);
            }
        }
    }

    @Override
    public void onNoOrganisationId() {
        Messages.showError("You cannot log in to this organisation as it has no organisation ID set.");
    }

    @Override
    public void onFirstLogonOffline() {
        Messages
                .showNotice("You cannot log in to this organisation for the first time after "
                        + "downloading or updating the application when the device is offline.");
    }

    @Override
    public void onDevicePending() {
        Messages.showError("The device is pending approval at this organisation.\nTo approve the device "
                + "log into SystmOne and action the device approval task.");
    }

    @Override
    public void onDeviceNotPermitted() {
        Messages.showError("The device is not permitted to log on at this organisation.");
    }

    @Override
    public void onOrganisationNotLive() {
        Messages.showError("You cannot log on to an organisation that is not live.");
    }

    @Override
    public void onLogonArchived() {
        Messages.showError("This logon has been archived or disabled. Contact an administrator "
                + "to get this logon enabled.");
    }

    @Override
    public void onMobileWorkingDisabled() {
        // @formatter:off
        Messages.showError("This organisation has not been enabled for Mobile Working functionality.\n" +
                "A system administrator will need to enable this in SystmOne via Organisation Preferences.");
        // @formatter:on
    }

    @Override
    public void onDeviceKilled() {
        // This throws instead of showing a message, so the exception propagates to whoever
        // triggered the callback.
        throw new RuntimeException("Device killed.");
    }

    @Override
    public void onLogonNoAction() {
        // No-op
    }

    @Override
    public void onUnexpectedError() {
        Messages.showError("There has been an unexpected error. You must restart the app.");
    }

    @Override
    public ResetState handleLogonPrompt(boolean displayEmailAddress) {
        // The unit list is fetched only when the flag is true; the logon is never reset here.
        if (displayEmailAddress) {
            Authenticator.fetchUnitList();
        }
        return ResetState.DO_NOT_RESET_STATE;
    }

    @Override
    public void onAuthenticationFailed() {
        Messages.showError("You cannot log in to this organisation because authentication has failed.\n" +
                "If this problem persists contact your local helpdesk.");
    }

    @Override
    public void onFirstLogonOfflineDevice() {
        Messages.showError("You cannot log in to this organisation for the first time when the device is offline.");
    }

    @Override
    public void onEmailVerificationUnsupported() {
        Log.debug("Email verification not implemented on clinician devices");
    }

    @Override
    public void onLoginError() {
        Messages.showError("An error has occured while logging in.\nIf this problem persists contact your local helpdesk.");
    }

    @Override
    public void addLogonFooters(WizardScreen wiz) {
        // The terms and privacy screens are added only for role sub code 3 and only while setting
        // 18 is unset. The shift list screen is added independently of that.
        if (AppSession.getRoleSubCode() == 3) {
            boolean newSignUp = needsTermsAcceptance();
            if (newSignUp) {
                wiz.setChildBadge(new LicenceAgreementScreen("Terms and Conditions", SignUpUtils
                        .getTermsOfUseUrl(), false));
                wiz.setChildBadge(new LicenceAgreementScreen("Privacy Policy", SignUpUtils
                        .getPrivacyPolicyUrl(), true));
            }

        }
        if (StaffRole.isEobsShoeShifSelectionRole()) {
            wiz.setChildBadge(new ShiftListScreen());
        }
    }

    /**
     * Should the terms and conditions be shown at logon?
     * 
     * @return {@code true} if setting 18 is not set.
     */
    public static boolean needsTermsAcceptance() {
        // Terms must be accepted whenever setting 18 reports it is not set.
        return !AppSession.getSetting(18L).isSet();
    }

    @Override
    public Producer getProxyAccess(int currentRole) {
        // The result is always null; alternate mode only adds a debug log line.
        if (Authenticator.isAlternateMode(currentRole)) {
            Log.debug("Should not be doing proxy access in clinician mode!");
        }
        return null;
    }
}
