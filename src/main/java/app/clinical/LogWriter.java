/*
 * Splits written characters into lines, dropping carriage returns, and logs each complete line
 * with a header; text after the last newline stays buffered.
 */
package app.clinical;

import java.io.Writer;

public final class LogWriter extends Writer {

    private StringBuilder lineBuffer = new StringBuilder();

    @Override
    public void write(char cbuf[], int off, int len) {
        // Only the chars from off up to off plus len are read; a line can span several write
        // calls.
        for (int i = off; i < off + len; i++) {
            char c = cbuf[i];

            switch (c) {
                case '\r':
                    // ignore
                    break;

                case '\n':
                    // terminate the thing
                    DiagnosticLog.logWithHeader(lineBuffer.toString());
                    lineBuffer.setLength(0);
                    break;

                default:
                    // drop the rest through to here
                    lineBuffer.append(c);
                    break;
            }
        }
    }

    @Override
    public void flush() {

    }

    @Override
    public void close() {

    }
}
