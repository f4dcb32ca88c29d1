/*
 * Turns a byte stream into log lines for DiagnosticLog, with a timestamp and caller header or
 * plain, as chosen at construction.
 */
package app.clinical;

import java.io.OutputStream;

/**
 * An output stream that logs each line written to it.
 */
public final class LogOutputStream extends OutputStream {

    private StringBuilder lineBuffer = new StringBuilder();

    private boolean logAsInfo = true;

    public LogOutputStream(boolean asInfo) {
        super();
        this.logAsInfo = asInfo;
    }

    @Override
    public void write(int ch) {
        // Each byte becomes one char, so multi-byte text is not decoded into characters.
        char c = (char) ch;
        switch (c) {
            case '\r':
                // ignore
                break;

            case '\n':
                // terminate this line
                String line = lineBuffer.toString();

                if (logAsInfo) {
                    DiagnosticLog.logWithHeader(line);
                } else {
                    DiagnosticLog.logPlain(line);
                }

                lineBuffer.setLength(0);
                break;

            default:
                // drop the rest through to here
                lineBuffer.append(c);
                break;
        }
    }

    /**
     * Text after the last newline stays in lineBuffer; neither flush nor close logs it.
     */
    @Override
    public void flush() {

    }

    @Override
    public void close() {

    }
}
