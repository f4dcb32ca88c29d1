/*
 * Static facade that forwards most calls to the one ExternalAppLauncher held in store. A few calls
 * go to screen navigation or background tasks instead. setStore has to run before any method that
 * reads store, because store starts as null.
 */
package app.clinical;

import static app.clinical.TranslationCalls.translate;

import java.io.File;

public final class CacheFacade {

    /**
     * Package-visible so that ClearCacheTask can call it directly.
     */
    static ExternalAppLauncher store = null;

    public static void setStore(ExternalAppLauncher s) {
        store = s;
    }

    public static boolean submitJob(String path) {
        // submitJob passes no callback, submitJobWithCallback passes true for pinLauncher, and
        // submitJobAsync returns the launcher's tryOpen result.
        return submitJobWithCallback(path, null);
    }

    public static boolean submitJobWithCallback(String path, Runnable callback) {
        return submitJobAsync(path, callback, true);
    }

    public static boolean submitJobAsync(String path, Runnable callback, boolean pinLauncher) {
        return store.tryOpen(path, callback, pinLauncher);
    }

    public static void setLevel(int i) {
        store.setResultCode(i);
    }

    public static void logEvent(String s) {
        store.showMessage(s);
    }

    public static void flushPending() {
        store.onStart();
    }

    public static void cancelAll() {
        MedicalRecordScreen.open(-1);
    }

    public static void enqueueJob(UniqueTag tag, FuzzyDate ts, long lnTime, String data, String ctxField, ActionItem patient, ScheduledAction endCallback) {
        // Same as enqueueJobWithExtra, with no start callback.
        enqueueJobWithExtra(tag, ts, lnTime, data, ctxField, patient, endCallback, null);
    }

    public static void enqueueJobWithExtra(UniqueTag tag, FuzzyDate ts, long lnTime, String data, String ctxField, ActionItem patient, ScheduledAction endCallback, ScheduledAction startCallback) {
        ScreenNavigator.push(new ScheduleObsForm(tag, ts, lnTime, data, ctxField, patient, endCallback, startCallback));
    }

    public static void stopQueue() {
        ScreenNavigator.clearAll();
    }

    public static void showClearCacheDialog() {
        // Passes ResetSessionTask and ClearCacheTask to the background runner under a translated
        // title and a fixed message.
        BackgroundTasks.runWithCallbacksAndTitle(new ResetSessionTask(), new ClearCacheTask(), translate("Just a second..."), "Clearing caches for new login and going to login screen.");
    }

    public static void clearCaches() {
        store.onResume();
    }

    public static void saveFile(String filename, File file) {
        store.shareFile(filename, file);
    }

    public static void setListener(SecureCredential listener) {
        store.handleEvent(listener);
    }

    public static void onLogout() {
        store.onPause();
    }

    public static ExternalAppLauncher getStore() {
        return store;
    }

    public static void setPolicy(PxAction px) {
        store.onEvent(px);
    }

    public static void releaseStore() {
       store.onDestroy();
    }
}
