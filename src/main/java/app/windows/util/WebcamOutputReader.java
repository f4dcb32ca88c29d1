/*
 * Runs on its own thread, reading the camera process's output line by line until end of stream and
 * logging each line. A line that starts with the webcam's last command is stored as its response,
 * and every waiter on responseLock is woken.
 */
package app.windows.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import app.clinical.DiagnosticLog;

/** Reads output from the camera process. */
class WebcamOutputReader implements Runnable {

	final PxWebcam webcam;

	WebcamOutputReader(PxWebcam webcam) {
		this.webcam = webcam;
	}

	@Override
	public void run() {
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					webcam.processInput));
			String line = br.readLine();
			while (line != null) {
				DiagnosticLog.logWithHeader("Camera process: " + line);
				if (line.startsWith(webcam.lastCommand)) {
					DiagnosticLog
							.logWithHeader(" Notifying for line " + line);
					webcam.response = line;
					synchronized (webcam.responseLock) {
						webcam.responseLock.notifyAll();
					}
				}
				line = br.readLine();
			}
		} catch (IOException e) {
			DiagnosticLog.logException(e);
		}
	}

}
