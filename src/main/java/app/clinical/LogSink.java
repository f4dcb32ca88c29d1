/*
 * Four-level logging target that Log and ContextLog forward messages to.
 */
package app.clinical;

public interface LogSink {

    void info(String message);

    void error(Throwable error);

    void warn(String message);

    void debug(String message);
}
