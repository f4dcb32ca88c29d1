/*
 * Drains a process's error output on its own thread, writing each line to the diagnostic log with
 * a prefix until the stream ends; a read failure is logged and the reader is still closed.
 */
package app.windows.util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.clinical.DiagnosticLog;
import app.clinical.FileUtils3;

class ErrorStreamLogger extends Thread {
	final InputStream stream;
	final ExternalProcess owner;

	ErrorStreamLogger(ExternalProcess owner, String name, InputStream stream) {
		super(name);
		(this).owner = owner;
		(this).stream = stream;
	}

	@Override
	public void run() {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(stream));
			String line;
			// readLine returns null once the process closes its error stream, which ends the loop
			// and the thread.
			while((line = br.readLine()) != null) {
				DiagnosticLog.logWithHeader("Process error output: " + line);
			}
		} catch (IOException e) {
			DiagnosticLog.logException(e);
		} finally {
			// Closing in finally releases the reader after a read error as well as after a normal
			// end of stream.
			FileUtils3.closeQuietly((Closeable) br);
		}
	}
}
