/*
 * Blocks on its own thread until the process ends, then logs its exit code; if interrupted while
 * waiting it logs the exception and writes no code.
 */
package app.windows.util;

import app.clinical.DiagnosticLog;

class ExitCodeLogger extends Thread {
	final Process process;
	final ExternalProcess owner;

	ExitCodeLogger(ExternalProcess owner, String name, Process process) {
		super(name);
		(this).owner = owner;
		(this).process = process;
	}

	@Override
	public void run() {
		try {
			int exitValue = process.waitFor();
			DiagnosticLog.logWithHeader("Process exited with code: " + exitValue);
		} catch (InterruptedException e) {
			DiagnosticLog.logException(e);
		}
	}
}
