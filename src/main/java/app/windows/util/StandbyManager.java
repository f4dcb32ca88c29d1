/*
 * Single shared instance that starts the standby listener on a named background thread. onStandby
 * logs a header and calls LogoutAction.logout to lock the application.
 */
package app.windows.util;

import app.clinical.DiagnosticLog;
import app.clinical.LogoutAction;

/**
 * Listens for standby events and locks the application when one is requested.
 */
public class StandbyManager {

    private static final StandbyManager INSTANCE = new StandbyManager();

    private StandbyManager() {

    }

    public static StandbyManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each call starts a new thread, so calling this twice starts two listeners.
     */
    public void startStandbyListener() {
        new Thread(new StandbyListenerTask(this), "Standby listener").start();
    }

    public void onStandby() {
        DiagnosticLog.logWithHeader("Hibernate/Standby requested... Locking Mobile Working.");
        LogoutAction.logout();
    }

}
