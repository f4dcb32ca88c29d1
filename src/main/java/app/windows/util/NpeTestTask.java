/*
 * Logs a header, then dereferences a string that stays null, raising a NullPointerException on the
 * running thread.
 */
package app.windows.util;

import app.clinical.DiagnosticLog;

final class NpeTestTask implements Runnable {
        
    @Override
    public void run() {
        DiagnosticLog.logWithHeader("About to cause deliberate NPE.");
        String string = null;
        if(0 > 1) string = "";
        string.toString();
    }
}
