package app.clinical;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.List;

/**
 * Static front for a single LogSink. Any call before setSink throws NullPointerException.
 */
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

    public static void logInvalidMethod() {
        sink.debug("Invalid Method");
    }

    public static void errorWithMessage(Throwable error, String message) {
        info(message);
        error(error);
    }

    public static void logStackTrace(StackTraceElement[] trace) {
        StringBuilder sb = TempBuffers.borrowBuilder();
        for (int i = 0; i < trace.length; i++) {
            sb.append("\tat ");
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
        // This adds Log to the caller's list, so the passed DataList is changed.
        filterClasses.add(Log.class);
        StackTraceElement[] elements = (new Throwable()).getStackTrace();
        int size = DataList.sizeOf((Collection) filterClasses);
        DataList filterNames = new DataList(size);
        for (int i = 0; i < size; ++i) {
            Class filterClass = (Class) filterClasses.get(i);
            filterNames.add(filterClass.getCanonicalName());
        }
        StackTraceElement caller = null;
        // Returns the first frame outside the filtered classes. If every frame is filtered it
        // returns the last frame, and for an empty trace it returns null.
        for (int i = 0; i < elements.length; ++i) {
            caller = elements[i];
            if (!filterNames.contains(caller.getClassName())) {
                break;
            }
        }
        return caller;
    }

    public static String stackTraceToString(Throwable error) {
        // 8192 is only the initial capacity, and longer traces still fit.
        StringWriter buffer = new StringWriter(8192);
        error.printStackTrace(new PrintWriter(buffer));
        return buffer.toString();
    }

    public static void emailLogs(String heading) {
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
            // The heading is logged at info and each element at warn. A null element throws.
            warn(values.get(i).toString());
        }
    }
}
