/*
 * Writes log lines to standard output. info prefixes each message with a timestamp, the calling
 * class and method, and the thread name; warn prints the message unchanged; error sends the
 * throwable's message through info and then prints its stack trace; debug wraps the message in a
 * new Throwable and goes through error.
 */
package app.clinical;

/**
 * Outputs simple log statements to the console. All info and error messages are tagged with a timestamp.
 */
public class ConsoleLogger implements LogSink {

    @Override
    public void info(String message) {
        message = formatMessage(message);
        System.out.println(message);
    }

    @Override
    public void warn(String message) {
        System.out.println(message);
    }

    @Override
    public void error(Throwable t) {
        // Going through info gives the message the same prefix; a null message is appended as the
        // text null.
        info(t.getMessage());
        t.printStackTrace(System.out);
    }

    @Override
    public void debug(String message) {
        // The Throwable records the stack when built, so debug output ends with the stack trace
        // printed by error.
        Throwable t = new Throwable(message);
        t.fillInStackTrace();
        error(t);
    }

    /**
     * @return A formatted version of the timestamp, caller, thread name, and message.
     */
    private String formatMessage(String message) {

        String timestamp = DateTime2.now().toSlashDateTime();
        String threadName = Thread.currentThread().getName();

        StringBuilder sb = TempBuffers.borrowBuilder();
        sb.append(timestamp);
        sb.append(' ');

        // When no frame qualifies, the caller part is left out, giving for example: timestamp
        // [main] message.
        StackTraceElement element = findExternalFrame();
        boolean hasCaller = element != null;
        if (hasCaller) {
            String fullName = element.getClassName();
            String method = element.getMethodName();
            sb.append(StringUtils.splitAtLast(fullName, ".").getTail());
            sb.append('.');
            sb.append(method);
            sb.append(' ');
        }

        sb.append("[");
        sb.append(threadName);
        sb.append("] ");
        sb.append(message);
        message = TempBuffers.finishBuilder(sb);
        return message;

    }

    /**
     * @return The first stack frame class not out of this logging module, logger common, or the thread.
     */
    private StackTraceElement findExternalFrame() {

        String myName = this.getClass().getName();
        String loggerName = Log.class.getName();
        String threadsName = Thread.class.getName();
        // Frame zero is Thread.getStackTrace itself, followed by frames of this class and Log;
        // skipping those by exact class name leaves the code that logged as the first remaining
        // frame.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();

        for (int i = 0; i < stack.length; i++) {
            StackTraceElement frame = stack[i];
            String clazz = frame.getClassName();
            boolean mine = clazz.equals(myName);
            if (mine) {
                continue;
            }
            boolean theirs = clazz.equals(loggerName);
            if (theirs) {
                continue;
            }
            boolean internal = clazz.equals(threadsName);
            if (internal) {
                continue;
            }
            return frame;
        }

        return null;
    }

}
