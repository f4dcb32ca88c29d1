package app.clinical;

import java.io.File;
import java.util.Collection;
import java.util.Locale;

/**
 * Functions related to the current app session.
 */
public final class AppSession
{
    public static final int VERSION = 6;

    /**
     * Package-private so tasks in this package can read it. It is null until setDelegate runs.
     * Only trimMemory and logMemoryUsage check for null, so setDelegate must come before any other
     * use.
     */
    static AppEnvironment delegate = null;

    // don't allow instantiation
    private AppSession()
    {
    }

    /**
     * Sets the app that will handle delegated functions in AppSession.
     * @param delegate the app environment to delegate to
     */
    public static void setDelegate(AppEnvironment delegate)
    {
        AppSession.delegate = delegate;
    }

    /**
     * Returns the delegate of this AppSession.
     * @return the current app environment
     */
    public static AppEnvironment getDelegate()
    {
        return delegate;
    }

    /**
     * Performs setup that should be shared across all apps
     */
    public static void initialise()
    {
        // Start sending logs
        DiagnosticLog.startLogSending();

        // Start monitoring
        ClientMonitor.getInstance().start();

        DiagnosticLog.logWithHeader("Registering Core Jobs");
        JobItem.registerDefaults();

        // Set whether XML parsing uses UTC
        boolean setUTCTimeZone = Session2.isInternationalEnvironment();
        DiagnosticLog.logWithHeader("Setting XML parsing to UTC mode = " + setUTCTimeZone);
        DateUtils.setCalendarPooling(setUTCTimeZone);

        // Cache the XML tag settings
        XmlTag.secureEnabled = ClientProperties.getBoolean(ConfigKey.CANONICALISE_STRINGS_IN_XML_TAG);
        // ClientProperties.applyPropertiesAndSave also assigns these two XmlTag fields, so both
        // places must be kept in step.
        XmlTag.maxSecureLength = ClientProperties.getInt(ConfigKey.CANONICALISE_STRINGS_IN_XML_TAG_MAX_LENGTH);

        // Register the authentication error handler
        if (Session2.isOfflineMode())
        {
            DiagnosticLog.logWithHeader("Registering AuthenticationErrorHandlerPatient");
            Authenticator.setLogonCallbacks(new LoginOutcomeHandler());
        }
        else
        {
            DiagnosticLog.logWithHeader("Registering AuthenticationErrorHandlerClinician");
            Authenticator.setLogonCallbacks(new ClinicianLogonHandler());
        }

        Session2.applyCharsetForEnvironment();

        // Load settings in the background
        ThreadUtils.runInBackground(new LoadSettingsTask());
    }

    /**
     * Resets the state (see resetState) and exits the application.
     */
    public static void exitApplication(boolean clearStorage, boolean clearDialogs)
    {
        resetState(clearStorage, clearDialogs);
        getDelegate().exit();
    }

    /**
     * Reset the state, clearing the connection, DB etc.
     * @param clearStorage Whether to clear the storage, authentication and reference caches
     * @param clearDialogs Whether to clear the dialog queues
     */
    public static void resetState(boolean clearStorage, boolean clearDialogs)
    {
        // Clear the timer
        DiagnosticLog.logWithHeader("Clearing PxTimer");
        // Timers and pending jobs are stopped first, so nothing scheduled runs against the caches
        // and database cleared below.
        TimerScheduler.restart();

        // clear any pending jobs
        DiagnosticLog.logWithHeader("Clearing JobQueue");
        JobQueue.reset();

        // Any reference database unpack is cancelled before storage may be reinitialised.
        ReferenceDbManager.cancelUnpack();

        // Clear any cached DB if storage is being cleared
        synchronized (EventLogger.getLock())
        {
            // Runs under the EventLogger lock. The database is reinitialised only when storage is
            // being cleared and at least one database is open.
            if (clearStorage && EntityDatabase.getInstance().hasOpenDatabases())
            {
                DiagnosticLog.logWithHeader("Database was already initted - clearing PxStorage");
                EntityDatabase.reinitialise();
            }
        }

        if (clearStorage)
        {
            DiagnosticLog.logWithHeader("Clearing PxAuthenticationCache");
            Session2.resetCredentialStore();
        }

        DiagnosticLog.testLocalFiles();

        DiagnosticLog.logWithHeader("Clearing Context caches");
        // Context caches and the reference store are cleared on every reset. Reference caches are
        // cleared only when clearStorage is true.
        clearContextCaches();
        DiagnosticLog.logWithHeader("Clearing PxServerFactoryCache");
        Session2.resetReferenceStore();

        if (clearStorage)
        {
            DiagnosticLog.logWithHeader("Clearing PxReferenceCaches");
            clearReferenceCaches();
        }

        PatientCache.clearPatientCache();

        // clear out any unsent keypress logs
        DiagnosticLog.logWithHeader("Clearing PxKeyPressSaver events");
        EventLogger.clearPending();

        UniqueEntity.clearRemaps();

        // Clear any memory structures inside running apps
        delegate.reset();

        if (clearDialogs)
        {
            DiagnosticLog.logWithHeader("Clearing dialog queues");
            DialogQueue.clearAll();
        }

        // Reset any registered resettable state
        ResettableHolder.resetAll();

        PrunitChoice.resetNewCachingFlag();

        Task.resetReadCounts();

        // Every reset ends by setting the session expiry to the maximum and clearing the timed-out
        // flag.
        showLoginScreen();
    }

    private static void clearContextCaches()
    {
        Session2.resetSessionStore();

        EntityCache.clearCaches();
        AccessRights.clearCache();
        CodeMapping.clearCache();
        RefreshableRecord.clearCache();
        Template.resetInitialized();

        QofAlertTemplateLink.invalidateCache();

    }

    private static void clearReferenceCaches()
    {
        Session2.resetCacheStore();

        ActionGroup.clearCache();
        CodedItem.resetCache();
        PrunitChoice.resetCache();
    }

    /**
     * Gets the delegate's username.
     * @return The username supplied by the delegate.
     */
    public static String getUserName()
    {
        return delegate.getUserName();
    }

    /**
     * Gets the delegate's user role.
     * @return The user role supplied by the delegate.
     */
    public static String getUserRole()
    {
        return delegate.getUserRole();
    }

    /**
     * Registers the background patient storage listener when in offline mode.
     */
    public static void startBackgroundStorageListener()
    {
        if (Session2.isOfflineMode())
        {
            DiagnosticLog.logWithHeader("Registering BackgroundPatientStorageListener");
            BackgroundPatientTracker.initialise();
        }
    }

    public static boolean isSessionActive()
    {
        // The session counts as active only while its expiry is strictly after now. After signOut
        // sets the expiry to now, this is false.
        return Session2.getCredentialStore().getSessionExpiry().isAfter(FuzzyDate.now());
    }

    public static void signOut()
    {
        Session2.getCredentialStore().setSessionExpiry(FuzzyDate.now());
    }

    public static void showLoginScreen()
    {
        // Sets the expiry to the maximum, so isSessionActive returns true afterwards.
        Session2.getCredentialStore().setSessionExpiry(FuzzyDate.maxValue());
        Session2.getCredentialStore().setTimedOut(false);
    }

    public static void logOutWithProgress()
    {
        // Logout runs two tasks: LogoutCleanupTask waits for background tasks and flushes pending
        // messages, and ReleaseResourcesTask tears down caches.
        BackgroundTasks.runWithCallbacksAndTitle(new LogoutCleanupTask(),
                                                 new ReleaseResourcesTask(),
                                                 TranslationCalls.translate("Logging out"),
                                                 "Logging out");
    }

    public static Locale getLocale()
    {
        return delegate.getLocale();
    }


    /**
     * Posts something back to main thread via the delegate.
     */
    public static void postToMainThread(TaskQueue handler)
    {
        // Wrapping the handler makes dispatch run on the UI thread, as AppEnvironment.dispatch
        // requires.
        ThreadUtils.runOnUi(new DelegateHandlerTask(handler));
    }

    /**
     * Called when the app starts.
     */
    public static void onAppStart()
    {
        // Replay pending notifications
        NotificationDispatcher.replayPending();

        // Only poll fitness data if the app is running in offline mode.
        if (Session2.isOfflineMode())
        {
            FitnessPoll.getInstance().start();
        }
    }

    /** The product name shown to the user: the patient app or the clinical client. */
    public static String getAppName()
    {
        return Session2.getDeviceStore().isPatientApp() ? "Airmid" : "SystmOne Mobile Working";
    }

    public static String getCopyrightNotice()
    {
        // The year comes from the delegate's build info, so the delegate must already be set.
        return TranslationCalls.translateWithContextAndArg2("Copyright © {0} TPP Ltd.", "Param is the year", delegate.getBuildInfo().getYear());
    }

    /**
     * Chooses the most appropriate language according to the list of available
     * translation files and the list of languages requested by the device.
     * If no suitable language is found, then 'en' is returned.
     *
     * @param deviceLanguages list of the requested languages in the order requested
     * @return the selected language
     */
    public static String chooseLanguage(DataList deviceLanguages) {
        Log.logObjects("Device languages: ", DataList.join((Collection) deviceLanguages, ", "));

        // Returned when no device language gives a usable match, including when the list is empty.
        String language = "en";

        // Device order is priority order, and the first acceptable language wins.
        for (int i = 0; i < deviceLanguages.size(); i++) {
            // Map the device language to a supported language code.
            String languageCode = Language2.findLanguageCode((String) deviceLanguages.get(i),
                                                             Session2.getAgreementRegionCode());

            // A null code means this device language has no supported mapping, so it is skipped.
            if (languageCode != null) {
                // English doesn't have a file, so just return it if we got it.
                if (languageCode.equals("en")) {
                    language = languageCode;
                    break;
                }

                // Does that variant have a translation file?
                String languagePath = TranslationEnvironment.getInstance().getName();
                File f = new File(languagePath + TranslationFile.prefixedName(languageCode));
                if (f.exists()) {
                    // Check that file contains a translation, and not just a row of columns.
                    try {
                        // The file is read as UTF-16. A header row with at most one column counts
                        // as having no translations.
                        DataList headings = CsvFile.openReadingWrapped(f, "UTF-16", false).readRowChecked(true);
                        int headingCount = DataList.sizeSafe(headings);
                        if (headingCount <= 1) {
                            Log.info("Not using " + f + " as first row has " + headingCount + " elements");
                        } else {
                            language = languageCode;
                            break;
                        }
                    } catch (Throwable t) {
                        // Any failure reading the file skips only this language, and the loop
                        // moves on to the next one.
                        Log.info("Had " + t.getClass() + " when reading " + f + ". Error: " + t.getMessage());
                    }
                }
            }
        }

        Log.info("SystmOne langauge: " + language);
        return language;
    }

    /**
     * Alters the debug mode for the current build.
     * @param mode True if app debug is enabled or false otherwise.
     */
    public static void setDebugMode(boolean mode)
    {
        delegate.setDebugMode(mode);
    }

    /**
     * Shows an error asking the user to perform the update manually from the app store.
     */
    public static void showUpdateError()
    {
        String message =
                TranslationCalls.translateWithArg("There was an error updating {0}. Please open the app store and manually perform the update.",
                                                  (Object) getUserName());

        Messages.showMessage(message);
    }

    /**
     * Flushes the delegate's memory log and the audit logger.
     */
    public static void trimMemory()
    {
        // The audit log is flushed even when no delegate has been set.
        if (delegate != null)
        {
            delegate.flushMemoryLog();
        }
        AuditLogger.flushInstance();
    }

    /**
     * Only on a debug device: logs the reason and flushes the delegate's memory log.
     */
    public static void logMemoryUsage(String reason) {
        // Does nothing on devices that are not debug devices.
        if (Session2.isDebugDeviceId()) {
            Log.info("MEMORY LOGGING BECAUSE " + reason);

            if (delegate != null) {
                delegate.flushMemoryLog();
            }
        }
    }

    /**
     * Ensures that memory is logged at the configured interval
     */
    public static void scheduleMemoryLogging()
    {
        long logMemoryFrequency = ClientProperties.getLong(ConfigKey.LOG_MEMORY_FREQUENCY);

        // Zero or a negative frequency turns memory logging off. Otherwise the first run starts
        // immediately and then repeats at that frequency.
        if (logMemoryFrequency <= 0)
        {
            return;
        }
        TimerScheduler.schedule(new MemoryLogTask(), 0, logMemoryFrequency);
    }

    /**
     * Build a string describing important attributes of the environment.
     *
     * @return a constructed string
     */
    public static String buildDiagnosticsReport()
    {
        StringBuilder result = TempBuffers.borrowBuilder();

        // The environment details are only added for non-live environments
        if (!Session2.isLiveEnvironment())
        {
            String name = StringUtils.formatName(Session2.getEnvironmentName());
            // The number printed as the version is the time since the last sync.
            long ver = Session2.getTimeSinceLastSync();
            FuzzyDate date = delegate.getBuildInfo();

            result.append(name);

            // If you're a coder then we don't add number
            if (Session2.isDebugDeviceId())
            {
                result.append(" (coder mode)");
            }

            result.append("\r\n");
            result.append("Build time: ");
            result.append(date);

            // Debug devices get the coder mode tag and no version. Other devices get the version
            // and no tag.
            if (!Session2.isDebugDeviceId())
            {
                result.append(" (version ");
                result.append(ver);
                result.append(")");
            }

            result.append("\r\n");
        }

        // Always appended. In live environments it is the whole report.
        result.append(getCopyrightNotice());

        return TempBuffers.finishBuilder(result);
    }

    public static boolean isFeatureEnabled(int featureId)
    {
        // Feature 18 is always off.
        if (featureId == 18)
        {
            return false;
        }
        return delegate.isFeatureEnabled(featureId);
    }

    // Session state under the names callers use here; Session2 holds it.

    public static boolean isOfflineMode()
    {
        return Session2.isOfflineMode();
    }

    public static int getOfflineStatus()
    {
        return Session2.getOfflineStatus();
    }

    public static void setOfflineStatus(int offlineStatus)
    {
        Session2.setOfflineStatus(offlineStatus);
    }

    public static String getOfflineMessage(int offlineStatus)
    {
        return Session2.getOfflineMessage(offlineStatus);
    }

    public static CurrentUserData getSessionStore()
    {
        return Session2.getSessionStore();
    }

    public static ScreenState getCredentialStore()
    {
        return Session2.getCredentialStore();
    }

    public static ClinicalSettings getDeviceStore()
    {
        return Session2.getDeviceStore();
    }

    public static EventDispatcher getReferenceStore()
    {
        return Session2.getReferenceStore();
    }

    public static ReferenceMaps getCacheStore()
    {
        return Session2.getCacheStore();
    }

    public static Organisation getCurrentUser()
    {
        return Session2.getCurrentUser();
    }

    public static StaffRole getStaffMember()
    {
        return Session2.getStaffMember();
    }

    public static StaffRole getStaff()
    {
        return Session2.getStaffMember();
    }

    /**
     * The unique id of the logged-in staff member.
     */
    public static String getLoggedInId()
    {
        return Session2.getStaffUniqueId();
    }

    public static boolean isRoleDefault()
    {
        return Session2.isRoleDefault();
    }

    public static boolean isRoleSubCodeThree()
    {
        return Session2.isRoleSubCodeThree();
    }

    public static int getRoleSubCode()
    {
        return Session2.getRoleSubCode();
    }

    public static String getEnvironmentUrl()
    {
        return Session2.getEnvironmentUrl();
    }

    public static boolean isPasswordSaved()
    {
        return Session2.isPasswordSaved();
    }

    public static void setPendingItems(DataList items)
    {
        Session2.setPendingItems(items);
    }

    public static void setCompletedItems(DataList items)
    {
        Session2.setCompletedItems(items);
    }

    public static Preference getPreference(long id)
    {
        return Session2.getPreference(id);
    }

    public static void savePreference(Preference preference)
    {
        Session2.savePreference(preference);
    }

    public static MiscellaneousEntry getSetting(long typeId)
    {
        return Session2.getSetting(typeId);
    }
}
