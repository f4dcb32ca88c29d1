/*
 * Installed by DiagnosticLog.setSink to receive Log facade calls; warnings are logged without a
 * header, and debug messages go through logErrorMessage, so they are handled and sent as errors.
 */
package app.clinical;

public class LogAdapter implements LogSink {

    @Override
    public void info(String message) {
        DiagnosticLog.logWithHeader(message);
    }

    @Override
    public void warn(String message) {
        DiagnosticLog.logPlain(message);
    }

    @Override
    public void error(Throwable x) {
        DiagnosticLog.logException(x);
    }

    @Override
    public void debug(String message) {
        DiagnosticLog.logErrorMessage(message);
    }
}
