/*
 * Static logging facade that forwards to one LogSink stored by setSink, which ContextLog.install
 * sets. The four levels and the helpers that format stack traces, objects and lists all end in
 * that sink, so setSink must have run before any of them, since they call the stored sink
 * directly. A second group of methods forwards straight to DiagnosticLog without using the sink.
 * findCaller and getCallerOf read the current stack to report the first frame outside the given
 * classes.
 */
package app.clinical;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.List;

public final class Log {
    private static LogSink sink = null;

    public static void info(String message) {
        sink.info(message);
    }

    public static void warn(String message) {
        sink.warn(message);
    }

    public static void error(Throwable error) {
        sink.error(error);
    }

    public static void debug(String message) {
        sink.debug(message);
    }

    public static void setSink(LogSink logSink) {
        sink = logSink;
    }

    /**
     * Goes to the sink at debug level, unlike unexpectedCall and invalidMethod below, which go to
     * DiagnosticLog.
     */
    public static void logInvalidMethod() {
        sink.debug("Invalid Method");
    }

    public static void errorWithMessage(Throwable error, String message) {
        // The message goes first and the throwable second, as two separate sink calls.
        info(message);
        error(error);
    }

    public static void logStackTrace(StackTraceElement[] trace) {
        StringBuilder sb = TempBuffers.borrowBuilder();
        for (int i = 0; i < trace.length; i++) {
            // Two frames are joined as "\tat A\n\tat B", with no trailing newline.
            sb.append(i > 0 ? "\n\tat " : "\tat ");
            sb.append(trace[i]);
        }
        info(TempBuffers.finishBuilder(sb));
    }

    public static void logObjects(Object... values) {
        info(TempBuffers.concatAll(values));
    }

    public static StackTraceElement getCallerOf(Class context) {
        DataList filters = DataList.singleton(context);
        return findCaller(filters);
    }

    public static StackTraceElement findCaller(DataList filterClasses) {
        // Adds Log to the caller's own list, so the list passed in is changed, and frames inside
        // Log, including this method's frame, are skipped.
        filterClasses.add(Log.class);
        StackTraceElement[] elements = (new Throwable()).getStackTrace();
        int size = DataList.sizeOf((Collection) filterClasses);
        DataList filterNames = new DataList(size);
        for (int i = 0; i < size; ++i) {
            Class filterClass = (Class) filterClasses.get(i);
            filterNames.add(filterClass.getCanonicalName());
        }
        StackTraceElement caller = null;
        // Walks from the innermost frame outward and stops at the first frame whose class name is
        // not filtered; if every frame is filtered, the outermost frame is returned, and null only
        // for an empty trace.
        for (int i = 0; i < elements.length; ++i) {
            caller = elements[i];
            if (!filterNames.contains(caller.getClassName())) {
                break;
            }
        }
        return caller;
    }

    public static String stackTraceToString(Throwable error) {
        StringWriter buffer = new StringWriter(8192);
        error.printStackTrace(new PrintWriter(buffer));
        return buffer.toString();
    }

    public static void emailLogs(String heading) {
        // After ContextLog.install the sink is a ContextLog, which implements only LogSink, so
        // that setup takes this branch.
        if (!(sink instanceof MailableLog)) {
            info("Forced emailing of logs is not supported by " + ReflectionUtil.safeClassName(sink));
            return;
        }
        ((MailableLog) sink).emailLogs(heading);
    }

    @SuppressWarnings("rawtypes")
    public static void logList(List values, String heading) {
        info(heading);
        for (int i = 0; i < values.size(); i++) {
            // The heading is logged at info, but each element goes out at warn through its
            // toString.
            warn(values.get(i).toString());
        }
    }

    // DiagnosticLog entry points under the Log name.

    /** The lock the log files are written under (DiagnosticLog's). */
    public static final Object logLock = DiagnosticLog.logLock;
    public static final String LOG_FILE_EXTENSION = DiagnosticLog.LOG_FILE_EXTENSION;

    /** The current user's log folder, where the log files are listed from. */
    public static String getLogFileKey() {
        return DiagnosticLog.getLogFolder();
    }

    public static void logWithHeader(String message) {
        DiagnosticLog.logWithHeader(message);
    }

    public static void logErrorMessage(String text) {
        DiagnosticLog.logErrorMessage(text);
    }

    public static void logException(Throwable exception) {
        DiagnosticLog.logException(exception);
    }

    /**
     * Same target as logException.
     */
    public static void exception(Throwable exception) {
        DiagnosticLog.logException(exception);
    }

    public static void logExceptionAndSend(Throwable exception, boolean shouldSend) {
        DiagnosticLog.logExceptionAndSend(exception, shouldSend);
    }

    /** The parts' text run together, at info. */
    public static void info(Object... parts) {
        // A call with a single String argument binds to info(String) rather than this overload,
        // because Java prefers the non-varargs match.
        logObjects(parts);
    }

    public static void logDebug(String message) {
        debug(message);
    }

    public static void logWithLimit(String message, int maxAttempts) {
        DiagnosticLog.logWithLimit(message, maxAttempts);
    }

    public static void logBanner(String text) {
        DiagnosticLog.logBanner(text);
    }

    public static void showScreenError() {
        DiagnosticLog.showScreenError();
    }

    /** A method that should never be called here was called. */
    public static void unexpectedCall() {
        DiagnosticLog.logInvalidMethod();
    }

    public static void invalidMethod() {
        DiagnosticLog.logInvalidMethod();
    }
}
