package app.clinical;

import java.io.File;

/**
 * Launches external apps on this device. Operations that a platform does not support log an
 * invalid method call.
 */
public abstract class ExternalAppLauncher
{
    /**
     * Every non-abstract method in this class is a default for platforms without that operation.
     * It only logs an invalid call, so subclasses override just the operations they support.
     */
    public void setResultCode(int resultCode)
    {
        DiagnosticLog.logInvalidMethod();
    }

    public void showMessage(String message)
    {
        DiagnosticLog.logInvalidMethod();
    }

    public void onStart()
    {
        DiagnosticLog.logInvalidMethod();
    }

    public void onStop()
    {
        DiagnosticLog.logInvalidMethod();
    }

    public void startIntent(DataList items, ScoringGroupPerform perform, Converter converter)
    {
        DiagnosticLog.logInvalidMethod();
    }

    public void onResume()
    {
        DiagnosticLog.logInvalidMethod();
    }

    public void shareFile(String name, File file)
    {
        DiagnosticLog.logInvalidMethod();
    }

    public void handleEvent(SecureCredential credential)
    {
        Log.logInvalidMethod();
    }

    public boolean tryOpen(String target, Runnable runnable, boolean flag)
    {
        // Always passes fallback as false, so a subclass that overrides only tryOpenWithFallback
        // also handles this path.
        return tryOpenWithFallback(target, runnable, flag, false);
    }

    public boolean tryOpenWithFallback(String target, Runnable runnable, boolean flag, boolean fallback)
    {
        // The default reports that nothing was opened by returning false.
        DiagnosticLog.logInvalidMethod();
        return false;
    }

    public void onPause()
    {
        DiagnosticLog.logInvalidMethod();
    }

    public abstract void openWithHandler(String target, DataList items, Callback callback);

    public abstract void openWithHandlerAndFlag(String target, DataList items, Callback callback, boolean flag);

    public void onEvent(PxAction action)
    {
        DiagnosticLog.logInvalidMethod();
    }

    /**
     * Launches an app for the given {@link AttachmentSource}.
     *
     * @param launchable The callback that receives the result.
     * @param source     The source to launch an app for.
     * @param resultCode A code identifying the result.
     * @param isScoring  Whether this is a scoring launch.
     */
    public abstract void launchRequest(Callback launchable, AttachmentSource source, int resultCode, boolean isScoring);

    public void onDestroy()
    {
        DiagnosticLog.logInvalidMethod();
    }

    public abstract void showError(String message);

    public abstract void openLink(String link);

    /**
     * Shared translated text that subclasses can show when no app can handle the request.
     */
    protected static String getNoAppFoundMessage()
    {
        return TranslationCalls.translate("We were unable to find an app to perform this action.");
    }

    public abstract void saveBytes(String name, byte[] data);

    public void onRefresh()
    {
        DiagnosticLog.logInvalidMethod();
    }

    public void setParameter(String key, String value)
    {
        DiagnosticLog.logInvalidMethod();
    }

    public void onReset()
    {
        DiagnosticLog.logInvalidMethod();
    }

    public void onPermission(ResetState state)
    {
        DiagnosticLog.logInvalidMethod();
    }

    public String getCaption(String forSource)
    {
        Log.logInvalidMethod();
        // Unsupported platforms get an empty caption rather than null.
        return "";
    }

    /** Same as getCaption: the platform's help address for the language code ("" where it has none). */
    public String getHelpUrl(String languageCode)
    {
        return getCaption(languageCode);
    }

    public abstract DataList getAvailableApps();

    /** Same as getAvailableApps. */
    public DataList getHandlers()
    {
        return getAvailableApps();
    }

    /** Same as tryOpen: opens the URL in an app. */
    public boolean openUrl(String url, Runnable onFailure, boolean flag)
    {
        return tryOpen(url, onFailure, flag);
    }

    /** Same as tryOpenWithFallback. */
    public boolean openUrl(String url, Runnable onFailure, boolean flag, boolean fallback)
    {
        return tryOpenWithFallback(url, onFailure, flag, fallback);
    }

    /** Same as tryOpen, for a job URL. */
    public boolean submitJobAsync(String url, Runnable onFailure, boolean flag)
    {
        return tryOpen(url, onFailure, flag);
    }

    /** Same as saveBytes. */
    public void save(String name, byte[] data)
    {
        saveBytes(name, data);
    }

    /** Same as onPermission. */
    public void handleResult(ResetState state)
    {
        onPermission(state);
    }

    /** Asks the user to confirm who they are (see launch); the callback gets the outcome. */
    public void askPassword(Callback callback)
    {
        launch(callback);
    }

    /** Same as askPassword: the queued request goes ahead once the user is confirmed. */
    public void enqueue(Callback callback)
    {
        launch(callback);
    }

    /** Same as launchRequest, for a photo. */
    public void requestImage(Callback callback, AttachmentSource source, int resultCode, boolean isScoring)
    {
        launchRequest(callback, source, resultCode, isScoring);
    }

    /** Same as launchRequest, for files. */
    public void pickFiles(Callback callback, AttachmentSource source, int resultCode, boolean isScoring)
    {
        launchRequest(callback, source, resultCode, isScoring);
    }

    /** Same as launchRequest, for an attachment. */
    public void requestAttachment(Callback callback, AttachmentSource source, int resultCode, boolean isScoring)
    {
        launchRequest(callback, source, resultCode, isScoring);
    }

    /** Same as openWithHandler: the user picks one of the options under the title. */
    public void showChooser(String title, DataList options, Callback callback)
    {
        openWithHandler(title, options, callback);
    }

    public void showChoice(String title, DataList options, Callback callback)
    {
        openWithHandler(title, options, callback);
    }

    public void showChoices(String title, DataList options, Callback callback)
    {
        openWithHandler(title, options, callback);
    }

    public void showPicker(String title, DataList options, Callback callback)
    {
        openWithHandler(title, options, callback);
    }

    public void showSelector(String title, DataList options, Callback callback)
    {
        openWithHandler(title, options, callback);
    }

    public void chooseItem(String title, DataList options, Callback callback)
    {
        openWithHandler(title, options, callback);
    }

    public void showSelectionList(String title, DataList options, Callback callback)
    {
        openWithHandler(title, options, callback);
    }

    public void pickFromList(String title, DataList options, Callback callback)
    {
        openWithHandler(title, options, callback);
    }

    public void submitJobWithItems(String title, DataList items, Callback callback)
    {
        openWithHandler(title, items, callback);
    }

    public void openFile(String name, byte[] data)
    {
        DiagnosticLog.logInvalidMethod();
    }

    public void openMap(String address)
    {
        DiagnosticLog.logInvalidMethod();
    }

    public void openMapForAddress(String address)
    {
        DiagnosticLog.logInvalidMethod();
    }

    public void showOnMap(String address)
    {
        DiagnosticLog.logInvalidMethod();
    }

    public void dialNumber(String number)
    {
        DiagnosticLog.logInvalidMethod();
    }

    /** Calls the number (the organisation panel's phone action). */
    public void logEvent(String number)
    {
        dialNumber(number);
    }

    public void sendEmail(String address, String subject)
    {
        DiagnosticLog.logInvalidMethod();
    }

    public void openConfiguration()
    {
        DiagnosticLog.logInvalidMethod();
    }

    public void launchOnly(Callback completionHandler)
    {
        Log.logInvalidMethod();
    }

    /**
     * Hands the callback to the fingerprint authenticator when it is enabled, completes it
     * straight away when offline access is set, and otherwise performs the launch.
     *
     * @param launchable The callback that will receive the result of the operation.
     */
    public final void launch(Callback launchable)
    {
        // Order matters. With fingerprint enabled, the callback goes to the authenticator even
        // when offline access is also set. launchInternal runs only when neither check applies.
        if (FingerprintAuthenticator.isEnabledForUser())
        {
            FingerprintAuthenticator.getInstance().setListener(launchable);
        }
        else if (Session2.getCredentialStore().isOfflineAccess())
        {
            // Offline access completes the callback with true straight away and never reaches
            // launchInternal.
            launchable.accept(true);
        }
        else
        {
            launchInternal(launchable);
        }
    }

    /**
     * Performs the actual launch of this app launcher.
     *
     * @param launchable The callback to run once the launch has been performed.
     */
    protected abstract void launchInternal(Callback launchable);

    /**
     * Launches for all {@link BarcodeFormat} values.
     *
     * @param completionHandler The listener that will be used to notify the result of the call.
     */
    public final void launchAll(Callback completionHandler)
    {
        // launchAll and launchFor both go through launchForEach, so overriding that one method
        // supports all three.
        launchForEach(BarcodeFormat.values(), completionHandler);
    }

    /**
     * Launches for a single {@link BarcodeFormat}.
     *
     * @param contentType       The format to launch for.
     * @param completionHandler The listener that will be used to notify the result of the call.
     */
    public final void launchFor(BarcodeFormat contentType, Callback completionHandler)
    {
        // A one-element array lets a single format use the same launchForEach path.
        BarcodeFormat[] contentTypes = { contentType };
        launchForEach(contentTypes, completionHandler);
    }

    /**
     * Launches for the given list of {@link BarcodeFormat} values.
     *
     * @param contentTypes      The formats to launch for.
     * @param completionHandler The listener that will be used to notify the result of the call.
     */
    public void launchForEach(BarcodeFormat[] contentTypes, Callback completionHandler)
    {
        Log.logInvalidMethod();
    }
}
