/*
 * Uncaught exception handler that logs the thread and the exception's stack. runNpeTestIfEnabled
 * starts a thread running NpeTestTask, but only when coder mode is on.
 */
package app.windows.util;

import app.clinical.DiagnosticLog;
import app.clinical.AppSettings;
import app.clinical.RethrowableException;

public final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {

    private static UncaughtExceptionLogger instance = null;

    public static UncaughtExceptionLogger getInstance() {
        if(instance == null) {
            instance = new UncaughtExceptionLogger();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // RethrowableException and its subclasses are dropped without any logging.
        if(throwable instanceof RethrowableException) {
            return;
        }
        DiagnosticLog.logWithHeader("Uncaught exception in " + thread);
        DiagnosticLog.logException(throwable);
    }

    public static void runNpeTestIfEnabled() {
        if(AppSettings.isCoderModeEnabled()) {
            new Thread(new NpeTestTask(), "Uncaught NPE Test Thread").start();
        }
    }
}
