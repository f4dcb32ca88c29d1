/*
 * Base for log back ends: subclasses supply the output methods, and the class adds two helpers
 * that work from a throwable. One renders a stack trace as text. The other searches a throwable's
 * stack for the calling frame, skipping the logging classes themselves.
 */
package app.clinical;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class LogHandler {

    // ==================
    // Abstract interface
    // ==================

    public abstract void logThrowable(Throwable t);

    public abstract void logInfo(String s);

    public abstract void logBuffer(StringBuffer s);

    public abstract boolean isEnabled();

    public abstract void flush();

    public abstract void logWarning(String message);

    public abstract void logWithLevel(String message, int level);

    public abstract String formatMessage(String message);

    public abstract boolean shouldLogThrowable(Throwable remaining);

    /**
     * A null throwable yields the text "null throwable" rather than an exception.
     */
    public String getStackTraceString(Throwable t) {
        StringWriter sw = new StringWriter(8192);
        if (t == null) {
            sw.append("null throwable");
        } else {
            t.printStackTrace(new PrintWriter(sw));
        }
        return sw.toString();
    }

    public void onInit() {
    }

    /**
     * Picks the first frame after index 0 whose class matches prefix, or any class when prefix is
     * blank, and is not one of the three logging classes. For example, a trace of Foo,
     * DiagnosticLog, app.x.Bar with prefix "app." returns Bar. A null throwable throws at
     * getStackTrace.
     */
    public StackTraceElement findCallerElement(Throwable t, String prefix) {

        // create class excludes
        DataList classExcl = DataList.listOf(new String[]{
                DiagnosticLog.class.getName(),
                LogAdapter.class.getName(),
                Log.class.getName()});

        StackTraceElement[] elements = t.getStackTrace();
        // Starts at 1, so the top frame is used only as the fallback below.
        for (int n = 1; n < elements.length; n++) {
            StackTraceElement element = elements[n];
            String className = element.getClassName();

            boolean prefixOk = (StringUtils.isBlank(prefix) || className.startsWith(prefix));
            boolean classOk = !classExcl.contains(className);
            if (prefixOk && classOk) {
                return element;
            }
        }

        // no valid elements in trace - best we can do is return first line
        if (elements.length > 0) {
            return elements[0];
        }

        // throwable with no stack trace
        return null;
    }

    public abstract void writeBuffer(StringBuffer body);
}
