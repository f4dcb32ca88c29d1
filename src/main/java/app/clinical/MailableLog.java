/*
 * A LogSink that can also send its logs on request; Log.emailLogs checks for it.
 */
package app.clinical;

public interface MailableLog extends LogSink {

    void emailLogs(String heading);
}
