package app.clinical;

import java.util.Locale;

/**
 * Callbacks into the app that hosts the shared client code.
 */
public interface AppEnvironment
{
    /**
     * Called by AppSession.resetState after the shared caches are cleared and before the dialog
     * queues are cleared.
     */
    void reset();

    String getUserName();

    boolean isFeatureEnabled(int clinicalFeature);

    String getUserRole();

    Locale getLocale();

    /**
     * Dispatches the handler; called from the UI thread.
     */
    void dispatch(TaskQueue handler);

    /**
     * @return the build date of the app
     */
    FuzzyDate getBuildInfo();

    int getVersionCode();

    String getDeviceId();

    String getDeviceModel();

    String getOsVersion();

    int getScreenWidth();

    int getMaxRetries();

    int getTimeoutSeconds();

    String getServerUrl();

    int getCacheSize();

    int getAttemptCount();

    int getPageSize();

    int getRetentionDays();

    String getLanguageCode();

    void flushMemoryLog();

    void trimCaches();

    void setLanguage(String languageCode);

    /**
     * Read in the background by LoadSettingsTask during AppSession.initialise.
     */
    boolean isDebugMode();

    void setDebugMode(boolean isEnabled);

    /**
     * Drops the host's cached reference data, after a reference data download.
     */
    void clearReferenceCaches();

    /**
     * The host's current context (such as the screen shown) for diagnostic logs; null when it has
     * none.
     */
    String clearContextCaches();

    /**
     * Writes the host's view of the session to the diagnostic log.
     */
    void logSessionState();

    /**
     * When the current user logged on.
     */
    FuzzyDate getLoginTime();

    /**
     * Closes the app.
     */
    void exit();

    /**
     * Shows a line in the host's status area; "" clears it.
     */
    void setStatusMessage(String message);

    /**
     * Records the name the user signs in with; hosts keep it in the session.
     */
    default void setUsername(String username)
    {
        Session2.setUsername(username);
    }
}
