package app.clinical;

/**
 * Handles the response from the logon process.
 */

public abstract class AbstractLogonHandler implements ProtocolConstants3 {
    /** Number of failed attempts after which the logon is paused. */
    private static final int MAX_FAILED_ATTEMPTS = 3;

    // @formatter:off

    public abstract boolean handleProviderCheck(SecureCredential credential);
    public abstract String getInstallationErrorMessage();
    public abstract void onProviderIdProblem();
    public abstract void onAuthenticationProblem();
    public abstract void configureServerUrl();
    public abstract void onServerConnectionProblem();
    public abstract void onInvalidCredentials();
    public abstract void onAccountDisabled();
    public abstract ResetState handleLogonMessage(AuthenticateUserReplyHandler response, SecureCredential credential);
    public abstract void onTemporaryLockout();
    public abstract void onLogonAborted();
    
    // @formatter:on

    /**
     * Begins the log on processing for the credentials provided.
     * 
     * @param credential - the credential to use logon.
     * @return {@code ResetState.RESET_STATE} if the user need start the
     * username password logon process again. This will occur after an error has
     * occurred. Otherwise, return {@code ResetState.DO_NOT_RESET_STATE}.
     */
    public ResetState beginLogon(SecureCredential credential) {
        // This runs before the online check, so subclasses can clear per-attempt state even when
        // that check then fails.
        resetPendingLogon();
        // If the check fails the user starts over, and the credential is never sent.
        if (!verifyOnline()) {
            return ResetState.RESET_STATE;
        }
        return processAuthResult(credential);
    }

    /**
     * Checks that the logon is allowed to start.
     * 
     * @return {@code true} if the logon is allowed to proceed.
     */
    public boolean verifyOnline() {
        EntityDatabase entityTable = EntityDatabase.getInstance();
        // Code mappings are downloaded only when the entity query returns null or an empty list. A
        // non-zero result from the download blocks the logon. When mappings already exist there is
        // no download and the check passes.
        if (DataList.isNullOrEmpty(entityTable.queryByInt(64, 1))
                && new CodeMappingDownloadTask().execute() != 0) {
            Messages
                    .showError("There was an error logging in. Please check that you are online and try again.");
            return false;
        }
        // The profile is loaded only on the success path.
        Authenticator.loadProfile();
        return true;
    }

    /**
     * Sends the logon request to the server and handles the result.
     * 
     * @param credential - the credential used to logon.
     * @return {@code ResetState.RESET_STATE} if the user has to start the
     * logon process again.
     */
    public ResetState processAuthResult(SecureCredential credential) {
        // This runs only when no password hint is present. The stored device id is copied into the
        // credential's question, and a placeholder id ends the attempt through onLogonFailed
        // before any request is sent.
        if (StringUtils.isBlank(credential.getPasswordHint())) {
            String storedDeviceId = Authenticator.getStoredDeviceId();
            // The id is set before the placeholder test, so the credential carries it on the
            // failure path too.
            credential.setQuestion(storedDeviceId);
            if (StringUtils.isPlaceholder(storedDeviceId, true)) {
                return onLogonFailed();
            }
        }
        ServerCallResult response = ApiRequests.sendFromState(credential, true);
        int status = response.getStatus();
        // On status 1 the AuthenticateJob goes ahead of everything already queued. The offline
        // login is then created from the session before the subclass stores the credential.
        if (status == 1) {
            JobQueue.getInstance().enqueueFront(
                    new AuthenticateJob(true));
            OfflineLogin.createFromSession();
            return onLogonCompleted(credential);
        }
        // Statuses 2 and 5 share one handler. Any top-level status other than 0, 1, 2, 3 and 5
        // skips this chain and reaches the log and onUnknownStatus at the end.
        if ((status == 2) || (status == 5)) {
            return onNoLogonPending();
        } else if (status == 3) {
            return onLogonRetry();
        } else if (status == 0) {
            // The server replied with an authentication status.
            AuthenticateUserReplyHandler reply = (AuthenticateUserReplyHandler)response.getPayload();
            int messageId = reply.getStatus();
            if (messageId == 101) {
                // The reply is passed to the Authenticator first, and the subclass hook runs only
                // after that call returns.
                Authenticator.handleLogonResponse(reply);
                return onLogonMessageStored(credential);
            } else if (messageId == 102) {
                String username = credential.getName();
                int keyType = UserKeyRecord.getKeyTypeFor(username);
                // Every key type other than 1 marks the user invalid and forces a fresh username
                // and password logon. Only key type 1 reaches handlePasswordChange.
                if (keyType != 1) {
                    Authenticator.saveInvalidUser(username);
                    Messages
                            .showWarning("Your password has been changed on another device. You must log in with your new password.");
                    return ResetState.RESET_STATE;
                }
                return handlePasswordChange(credential);
            } else if (messageId == 109) {
                return onLogonCompleteAck();
            } else if (messageId == 103) {
                return onProviderIdReset();
            } else if (messageId == 104) {
                return onDeviceResetCleanup();
            } else if (messageId == 105) {
                return onAccountDisabledReset();
            } else if (messageId == 107) {
                return onLogonFailed();
            } else {
                // Reply statuses 106 and 108 have no branch here, so they end up in this branch
                // together with any value not listed.
                DiagnosticLog.logWithValue("Invalid status for AuthenticateUser "
                        + messageId, messageId);
                return onUnknownStatus();
            }
        }
        // Reached for every top-level status other than 0, 1, 2, 3 and 5.
        DiagnosticLog.logWithValue("Unexpected status for log on message: " + status,
                status);
        return onUnknownStatus();
    }

    /**
     * Called before the logon starts.
     */
    protected abstract void resetPendingLogon();

    /**
     * The account is disabled when trying to login.
     * 
     * @return {@code ResetState.RESET_STATE} if the user needs to start the logon process again.
     */
    protected abstract ResetState onAccountDisabledReset();

    /**
     * Handles authentication status 104 from the logon reply.
     * 
     * @return {@code ResetState.RESET_STATE} if the user needs to start the logon process again.
     */
    protected abstract ResetState onDeviceResetCleanup();

    /**
     * The log on attempt has failed due to a error with the provider.
     * 
     * @return {@code ResetState.RESET_STATE} if the user needs to start the logon process again.
     */
    protected abstract ResetState onProviderIdReset();

    /**
     * Handle a password change that occurred on another device.
     * 
     * @param credential - the credential from the changed password.
     * @return {@code ResetState.RESET_STATE} if the user needs to start the logon process again.
     */
    protected abstract ResetState handlePasswordChange(SecureCredential credential);

    /**
     * Handles authentication status 109 from the logon reply.
     * 
     * @return {@code ResetState.RESET_STATE} if the user needs to start the logon process again.
     */
    protected abstract ResetState onLogonCompleteAck();

    /**
     * Handle the failure of the log on.
     * 
     * @return {@code ResetState.RESET_STATE} if the user needs to start the logon process again.
     */
    protected abstract ResetState onLogonFailed();

    /**
     * Called once the logon reply from the server has been handled.
     * 
     * @param credential - the credential from the logon message.
     * @return {@code ResetState.RESET_STATE} if the user needs to start the logon process again.
     */
    protected abstract ResetState onLogonMessageStored(SecureCredential credential);

    /**
     * We've just been told to do a log on retry.
     * 
     * @return {@code ResetState.RESET_STATE} if the user needs to start the logon process again.
     */
    protected abstract ResetState onLogonRetry();

    /**
     * There is no log on to be done.
     * 
     * @return {@code ResetState.RESET_STATE} if the user needs to start the logon process again.
     */
    protected abstract ResetState onNoLogonPending();

    /**
     * The logon has completed.
     * 
     * @param credential - the credential used for the logon.
     * @return {@code ResetState.RESET_STATE} if the user needs to start the logon process again.
     */
    protected abstract ResetState onLogonCompleted(SecureCredential credential);

    /**
     * Unknown status in the log on message.
     */
    protected abstract ResetState onUnknownStatus();

    /**
     * There have been problems connecting to the server.
     */
    public abstract void onConnectionError();

    /**
     * Provider ID is invalid.
     */
    public abstract void onInvalidProviderPassword();

    /**
     * Failed to authenticate with SystmOne.
     */
    public abstract void onSystmOneAuthFailed();

    /**
     * Shows a message to the user.
     */
    public abstract void onUserMessageFromServer();

    /**
     * @return - {@code true} if there is a local logon on this device
     */
    public abstract boolean hasLocalLogon();
    
    /**
     * @return - {@code true} if there is an outstanding local logon on this device
     */
    public abstract boolean hasOfflineLogon();

    /**
     * Gets the proxy access for the given role.
     * 
     * @param currentRole - the role to check.
     * @return the proxy access, if any.
     */
    public abstract Producer getProxyAccess(int currentRole);

    /**
     * The account of the given user has been disabled.
     * 
     * @param credential - the credential used for the logon.
     */
    public abstract void onAccountDisabledForUser(SecureCredential credential);
  
    /**
     * This device has just been disabled due to too many incorrect user logons.
     */
    public abstract void onTemporaryLockoutDevice();

    /**
     * Continue the logon for the given user.
     * 
     * @param textEntered - the user name.
     * @return {@code ResetState.RESET_STATE} if the user needs to start the logon process again.
     */
    public abstract ResetState onPinLogon(String textEntered);

    /**
     * The logon has failed for the given user.
     * 
     * @param textEntered - the user name.
     */
    public abstract void onPinFailed(String textEntered);

    /**
     * Handles a fingerprint authentication status.
     */
    public abstract void onFingerprintUnexpected();

    /**
     * Handle a successful authentication.
     * 
     * @param credentials - the users logon credentials.
     * @return the reset state
     */
    public ResetState handleFirstLogon(SecureCredential credentials) {
        final String questionPassword = credentials.getAnswerHint();
        // The device file and local database are used only when an answer hint is present and the
        // user's key type is not 1. Otherwise the flow continues through onPinLogon with the user
        // name.
        if ((StringUtils.isBlank(questionPassword) == false)
                && (UserKeyRecord.getKeyTypeFor(credentials.getName()) != 1)) {
            // The device file is written before the database is opened. If the open fails, the
            // attempt still resets after onAuthenticationProblem.
            Authenticator.saveDeviceFile(credentials, questionPassword);
            if (Authenticator.openLocalDatabase(credentials)) {
                // The result of logInWithCredentials is returned without further handling.
                return Authenticator.logInWithCredentials(credentials, true);
            }
            onAuthenticationProblem();
            return ResetState.RESET_STATE;
        }
        return onPinLogon(credentials.getName());
    }

    /**
     * Handle the status of the logon to the server.
     * 
     * @param credential - the credential used for the logon.
     * @return  {@code ResetState.RESET_STATE} if the user needs to start the logon
     */
    public ResetState handleLogonStatus(SecureCredential credential) {
        // A null reply means the request failed. That case is handled in the else branch and never
        // reaches the switch.
        AuthenticateUserReplyHandler reply = readAuthStatus(credential);
        if (reply != null) {
            int statusValue =
                    reply.getStatus();
            switch (statusValue) {
            case 101:
                return handleFirstLogon(credential);
            case 105:
                onAccountDisabledForUser(credential);
                return ResetState.RESET_STATE;
            case 106:
                onTemporaryLockoutDevice();
                return ResetState.RESET_STATE;
            // Here 102 and 109 are handled as a failed PIN, while processAuthResult gives each its
            // own handler.
            case 102:
            case 109:
                onPinFailed(credential.getName());
                return ResetState.RESET_STATE;
            case 104:
                onAuthenticationProblem();
                return ResetState.RESET_STATE;
            case 103:
                onProviderIdProblem();
                return ResetState.RESET_STATE;
            case 107:
                onFingerprintUnexpected();
                return ResetState.RESET_STATE;
            default:
                DiagnosticLog.logWithValue("Unhandled AuthenticationStatus [" + statusValue + "]",
                        statusValue);
                onAuthenticationProblem();
                return ResetState.RESET_STATE;
            }
        } else {
            String username = credential.getName();
            // the request has failed.
            pauseAfterFailedAttempts(username);
            onPinFailed(username);
            return ResetState.RESET_STATE;
        }
    }

    /**
     * Pause after too many failed attempts.
     * @param username - the user logging in.
     */
    private void pauseAfterFailedAttempts(String username) {
        long attempts = UserLocalLoginAudit.getFailedAttemptCount(username);
        if (attempts > MAX_FAILED_ATTEMPTS) {
            // @formatter:off
            Log.info(attempts + " failed login attempts. Pausing for "
                    + (5 * attempts) + " seconds");
            // @formatter:on
            ThreadUtils.sleep(5 * attempts * 1000);
        }
    }

    /**
     * Sends the credential to the server and reads the authentication reply.
     * 
     * @param credential - the credential used for the logon.
     * @return the authentication reply or {@code null} if the request has failed.
     */
    private AuthenticateUserReplyHandler readAuthStatus(SecureCredential credential) {
        Authenticator.encodePassword(credential);
        ServerCallResult response = ApiRequests.sendFromState(credential, true);
        // Only status 0 yields a reply. Every other status, including the success status 1 used in
        // processAuthResult, comes back as null and is treated as a failed request.
        if (response.getStatus() == 0) {
            return (AuthenticateUserReplyHandler)response.getPayload();
        }
        return null;
    }

    /**
     * This user does not have permission to access the specified role.
     */
    public abstract void onRoleNotPermitted();

    /**
     * There has been an unexpected error.
     */
    public abstract void onUnexpectedError();

    /**
     * Called once the user is logged on.
     */
    public abstract void onLoggedOn();

    /**
     * Handles the logon prompt.
     * 
     * @param displayEmailAddress - {@code true} if the unit list should be fetched.
     * @return if {@code ResetState.RESET_STATE} if the log on needs to be started again.
     */
    public abstract ResetState handleLogonPrompt(boolean displayEmailAddress);

    /**
     * The organisation id is not set. Show the user an error message.
     */
    public abstract void onNoOrganisationId();

    /**
     * The first logon cannot complete while the device is offline.
     */
    public abstract void onFirstLogonOffline();

    /**
     * The device has yet to be approved at this organisation.
     */
    public abstract void onDevicePending();

    /**
     * The device is not permitted to log on at this organisation.
     */
    public abstract void onDeviceNotPermitted();

    /**
     * The organisation can't log in because it is not live.
     */
    public abstract void onOrganisationNotLive();

    /**
     * The organisation can't log in because the log on is archived or disabled.
     */
    public abstract void onLogonArchived();

    /**
     * The organisation can't log in because the mobile working setting is not enabled.
     */
    public abstract void onMobileWorkingDisabled();

    /**
     * The device has been killed.
     */
    public abstract void onDeviceKilled();

    /**
     * There has been an error while logging in.
     */
    public abstract void onLoginError();

    /**
     * No outstanding actions for the logon are pending.
     */
    public abstract void onLogonNoAction();

    /**
     * Authentication has failed when trying to logon to the organisation.
     */
    public abstract void onAuthenticationFailed();

    /**
     * Cannot log on to this organisation for the first time when the device is offline.
     */
    public abstract void onFirstLogonOfflineDevice();

    /**
     * Handles email verification.
     */
    public abstract void onEmailVerificationUnsupported();

    /**
     * Complete all the tasks for the log in process.
     * 
     * @param reauthN - {@code true} if the log on is re-authenticating a previous authenticated
     *            user.
     * @return {@code true} if the log on is completed. {@code false} otherwise.
     */
    public boolean completeLogon(boolean reauthN) {
        // The staff-member check is skipped on re-authentication. A fresh logon as a user who is
        // not an active staff member stops here before anything is started.
        if (!reauthN && !ActiveStaffMember.isActiveStaffMember(AppSession.getLoggedInId())) {
            Messages.showNotice("You cannot log in as this role at this organisation.");
            return false;
        }

        DiagnosticLog.logBanner("Logged in as [" + AppSession.getUserName()
                + "] with login type [" + UserKeyRecord.getCurrentKeyType() + "]");

        TableVersionChecker.checkTableVersions();
        OfflineLogin.updateSession();
        StaffRole loggedInStaff = AppSession.getStaff();
        Organisation currentUser = AppSession.getCurrentUser();
        String staffName = loggedInStaff.getDisplayName();
        String orgName = currentUser.getName();
        Log.info("Successfully logged on as " + staffName + " at " + orgName);
        // The flag is set before the queue starts. hasLocalLogon and hasOfflineLogon in the
        // clinician handler read it.
        AppSession.getCredentialStore().setLoggedOn(true);
        final JobQueue backgroundQueue = JobQueue.getInstance();
        // CompleteLogonJob is queued only for a fresh logon, and it goes in before the tasks from
        // registerLogonTasks.
        if (!reauthN) {
            backgroundQueue.enqueue(new CompleteLogonJob());
        }
        // The queue starts before onLoggedOn and before the logon tasks are registered, so
        // registerLogonTasks adds work to a running queue. Its first job is placed at the front.
        backgroundQueue.start();
        onLoggedOn();
        Heartbeat.start();
        registerLogonTasks(backgroundQueue);
        DiagnosticLog.testLocalFiles();
        AuditLogger.getInstance().start();
        Authenticator.getSmartCardService().close();

        // This waits for every queued job, including those registered above. False ends the logon
        // with the offline message after the queue is reset.
        if (!backgroundQueue.waitUntilDrained()) {
            onFirstLogonOffline();
            JobQueue.reset();
            return false;
        }
        
        // Make sure that we have reference data
        if (!ensureDataSynced()) {
            Messages.showInfo("There was an error logging in. Please check that you are online and "
                    + "try again. If you continue to get this error, reinstall the application.");
            JobQueue.reset();
            return false;
        }
  
        // The downloader runs on a background thread and is not awaited, so true can be returned
        // before it finishes.
        ThreadUtils.runInBackground(new ReferenceDataDownloader());

        EventLogger.scheduleTasks();
        AppSession.scheduleMemoryLogging();

        // Profile and preferences are loaded last. A preferences failure shows only a notice and
        // does not change the return value.
        Authenticator.loadProfile();
        retrieveLogonPreferences();
        return true;
    }

    /**
     * Retrieve any preferences that may have changed since the log on time.
     */
    private void retrieveLogonPreferences() {
        // Skipped entirely in offline mode or when the config key is off.
        if (ClientProperties.getBoolean(ConfigKey.RETRIEVE_PREFERENCES_ON_LOG_ON)
                && !AppSession.isOfflineMode()) {
            ServerCallResult result = ApiRequests.sendRequest(new PreferencesRequest());
            if (result.getStatus() != 0) {
                Messages.showNotice("Unable to retrieve preferences. They will be retrieved next time "
                        + "you log on while online.");
            }
        }
    }

    /***
     * If there is no reference data on the device yet, import the local reference data.
     * 
     * @return {@code true} unless there was a problem obtaining reference data
     */
    private static boolean ensureDataSynced() {
        // The import happens only when the reference host reports a packaged version above -1 and the entity
        // database reports version -1. In every other case the method returns true without doing
        // anything.
        if ((ReferenceDbManager.getReferenceHost().getPackagedVersion() > -1)
                && (EntityDatabase.getInstance().readReferenceVersion() == -1)) {
            if (!ReferenceDbManager.importLocalReferenceData()) {
                return false;
            }
            // The swap happens only after a successful import, because a failed import returns
            // false before it.
            ReferenceDataDownloader.swapInNewDatabase();
            ReferenceDataDownloader.logReferenceDatabaseInfo();
        }
        return true;
    }

    /**
     * Registers the tasks that will be put into the queue to be executed after
     * logon.
     * 
     * @param jobQueue - the queue to add the jobs to. 
     */
    private void registerLogonTasks(JobQueue jobQueue) {
        // enqueueFront puts this job ahead of everything already queued, including
        // CompleteLogonJob. All other jobs are appended in the order listed.
        jobQueue.enqueueFront(new PropsCheckVersionJob());
        jobQueue.enqueue(new PostLogonJob());
        jobQueue.enqueue(new UpdateSearchTokensJob());
        jobQueue.enqueue(new SaveOfflineLoginsJob());
        jobQueue.enqueue(new UnusedStoredObjectsDeleteJob());
        jobQueue.enqueue(new OldPatientCleanupTask());

        jobQueue.enqueue(new CacheCodeMappingsTask());
        jobQueue.enqueue(new CodeMappingDownloadTask());
        jobQueue.enqueue(new AppointmentDownloadTask());
        jobQueue.enqueue(new VisitDownloadJob());
        jobQueue.enqueue(new TaskDownloadJob());
        jobQueue.enqueue(new CheckSystmOneMessagesTask());
        jobQueue.enqueue(new DeductionCheckJob());
        jobQueue.enqueue(new CacheQueueJob());
        jobQueue.enqueue(new RetrieveAllRecordsJob());
        jobQueue.enqueue(new StaffDownloadJob());

        jobQueue.enqueue(new ListDownloadTask());
        jobQueue.enqueue(new AccessRightsDownloadJob());
        // The same session organisation decides the OOH jobs here and QofAlertActionTask further
        // down.
        Organisation currentUser = AppSession.getCurrentUser();
        if (currentUser.canUseOoh()) {
            jobQueue.enqueue(new VehicleDownloadJob());
            jobQueue.enqueue(new CaseDownloadTask());
            jobQueue.enqueue(new CasePriorityDownloadTask());
        }
        jobQueue.enqueue(new LocationDownloadTask());
        jobQueue.enqueue(new NumberValidatorCacheTask());

        if (PatientListFactory.isObsEnabledForPatients()) {
            jobQueue.enqueue(JobFactory.isTableIdle());
            jobQueue.enqueue(JobFactory.dropIndexes());
            jobQueue.enqueue(JobFactory.addIndexes());
            jobQueue.enqueue(JobFactory.createTask262());
            jobQueue.enqueue(JobFactory.createTask265());
            jobQueue.enqueue(JobFactory.createTask258());
            jobQueue.enqueue(JobFactory.createTask260());
            jobQueue.enqueue(JobFactory.createTask261());
            jobQueue.enqueue(DataRefreshTask.createTask264());
            jobQueue.enqueue(JobFactory.createTask285());
            jobQueue.enqueue(JobFactory.createTask290());
            jobQueue.enqueue(JobFactory.createTask291());
            jobQueue.enqueue(JobFactory.createTask293());
            jobQueue.enqueue(JobFactory.createTask292());
            jobQueue.enqueue(JobFactory.createTask294());
            jobQueue.enqueue(JobFactory.createOtherTask());
            jobQueue.enqueue(JobFactory.createTask298());
            jobQueue.enqueue(JobFactory.createTask299());
            jobQueue.enqueue(JobFactory.createTask301());
            jobQueue.enqueue(JobFactory.createTask302());
            jobQueue.enqueue(JobFactory.createTask308());
        }
        if (AppSession.isRoleSubCodeThree()) {
            jobQueue.enqueue(new RecallTypeDownloadTask());
            jobQueue.enqueue(JobFactory.createTask297());
            jobQueue.enqueue(JobFactory.createTask314());
            jobQueue.enqueue(JobFactory.createTask315());
            jobQueue.enqueue(new TemplateDownloadJob(6));
        }
        if (AppSession.isOfflineMode()) {
            jobQueue.enqueue(JobFactory.createTask267());
            jobQueue.enqueue(JobFactory.createTask300());
        }
        jobQueue.enqueue(new CarePlanDownloadTask());
    
        // Template type 1 is queued last, after types 0 and 2 to 5. Type 6 is queued earlier, and
        // only in the role-sub-code-three branch.
        jobQueue.enqueue(new TemplateDownloadJob(0));
        jobQueue.enqueue(new TemplateDownloadJob(2));
        jobQueue.enqueue(new TemplateDownloadJob(3));
        jobQueue.enqueue(new TemplateDownloadJob(4));
        jobQueue.enqueue(new TemplateDownloadJob(5));
        jobQueue.enqueue(new TemplateDownloadJob(1));

        // This repeats the earlier condition, but these caches are queued after the template
        // downloads.
        if (PatientListFactory.isObsEnabledForPatients()) {
            jobQueue.enqueue(new ReferencedReportCacheTask());
            jobQueue.enqueue(new ReferencedTemplateCacheTask());
        }
        jobQueue.enqueue(new IconCacheDownloadTask(0));
        jobQueue.enqueue(new RelationshipTypeDownloadTask());
        jobQueue.enqueue(new VaccinationPickListJob());
        jobQueue.enqueue(new VaccinationPartPickListJob());
        jobQueue.enqueue(new GraphPresetDownloadTask());
        if (currentUser.isGeneralPractice()) {
            jobQueue.enqueue(new QofAlertActionTask());
        }
        jobQueue.enqueue(new MissingPatientCacheTask());
        jobQueue.enqueue(new StaffCacheJob());
        jobQueue.enqueue(JobFactory.createTask272());
        jobQueue.enqueue(JobFactory.createTask273());
        jobQueue.enqueue(new DrawingTemplateCacheTask());
        // Called directly on this thread rather than enqueued like the jobs above.
        RemoveOldDataJob.runForNextEntity();
    }

    /**
     * Add an additional screens to the log on.
     * 
     * @param wiz - the wizard screen for the log on.
     */
    public abstract void addLogonFooters(WizardScreen wiz);

    /**
     * Reloads the profile and the logon preferences once the user has logged on again.
     */
    public void reload() {
        Authenticator.loadProfile();
        retrieveLogonPreferences();
    }

    /**
     * Do some final log on cleanup.
     */
    public void onLogonCleanup() {
        Authenticator.clearExpiredCaches();
    }
}
