/*
 * Run by the timer from startLogSending: under logLock it sends stored files written with no user,
 * then those of the current user, if one is logged in.
 */
package app.clinical;

final class LogSendTask extends ScheduledTask {
    @Override
    public void execute() {
        synchronized (DiagnosticLog.logLock) {
            DiagnosticLog.sendStoredLogs(""); // Send logs with no user
            String username = Session2.getUsername();
            if (!StringHelper.isEmpty(username)) {
                DiagnosticLog.sendStoredLogs(username);
            }
        }
    }
}
