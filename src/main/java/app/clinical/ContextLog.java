/*
 * Routes logging by the calling thread's context class loader. install records a sink as the
 * default and under the current context loader, then points Log at a new ContextLog. Each logging
 * call looks up the sink for the current thread's context loader at that moment and falls back to
 * the most recently installed default.
 */
package app.clinical;

import java.util.concurrent.ConcurrentHashMap;

public class ContextLog implements LogSink {

    /**
     * Maps each context class loader to its LogSink; a later install under the same loader
     * replaces the earlier entry.
     */
    private static ConcurrentHashMap loaderSinks = new ConcurrentHashMap();
    private static LogSink defaultSink = null;

    public static void install(LogSink sink) {
        defaultSink = sink;
        ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
        if (contextLoader != null) {
            loaderSinks.put(contextLoader, sink);
        }
        // Every install gives Log a new ContextLog, but all instances read the same static map and
        // default, so which instance Log holds does not matter.
        Log.setSink(new ContextLog());
    }

    private static LogSink currentSink() {
        ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
        // Looked up on every call rather than cached, so a thread that changes its context loader
        // gets that loader's sink.
        LogSink result = (LogSink) loaderSinks.get(contextLoader);
        if (result == null) {
            result = defaultSink;
        }
        return result;
    }

    private ContextLog() {
    }

    @Override
    public void info(String message) {
        currentSink().info(message);
    }

    @Override
    public void warn(String message) {
        currentSink().warn(message);
    }

    @Override
    public void error(Throwable error) {
        currentSink().error(error);
    }

    @Override
    public void debug(String message) {
        currentSink().debug(message);
    }
}
