/*
 * Keeps one running copy per environment id by binding a local server socket on BASE_PORT minus
 * the id. The first process keeps the socket open and hands it to a listener thread; a later
 * process that cannot bind connects to that port and exits. tryBindPort returns true when the bind
 * fails.
 */
package app.windows.util;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JOptionPane;

import app.clinical.DiagnosticLog;
import app.clinical.Session2;
import app.clinical.SingleInstanceListener;

/** Checks if there is already an instance running. */
public final class PxInstanceCheck {

	private static final int BASE_PORT = 2139;

	private static ServerSocket instanceSocket = null;

	public static void main(String params[]) {
		// The id comes from the first argument; if it is missing or not a number, an unchecked
		// exception ends main.
		int name = Integer.parseInt(params[0]);
		if (tryBindPort(name)) {
			// running already
			notifyExistingInstance(name);
		} else {
			System.out.println("Other client is NOT running");
			System.exit(0);
		}
	}

	/**
	 * Ensures that only a single instance of the application is running.
	 */
	public static void ensureSingleInstance() {
		int environmentId = Session2.getEnvironmentId();
		if (tryBindPort(environmentId)) {
			// Already running.
			DiagnosticLog
					.logWithHeader("Unable to bind to instance socket. Assuming another instance is already running and terminating this instance.");
			notifyExistingInstance(environmentId);
		} else {
			// We are the first instance running.
			String threadName = "Instance listener";
			new Thread(new SingleInstanceListener(instanceSocket), threadName)
					.start();
		}
	}

	private static void notifyExistingInstance(int environmentId) {
		Socket s = null;
		try {
			// E.g. environment id 3 targets port 2136.
			int port = BASE_PORT - environmentId;
			s = new Socket("localhost", port);
			s.close();
		} catch (Throwable t) {
			// The dialog appears only when the connection cannot be made; exit code 1 follows in
			// both cases.
			JOptionPane.showMessageDialog(null,
					"Clinic Companion is already running.",
					"Clinic Companion", JOptionPane.WARNING_MESSAGE);
		}
		// Exit because we already are running.
		System.exit(1);
	}

	private static boolean tryBindPort(int environmentId) {
		boolean result = true;
		try {
			instanceSocket = new ServerSocket(BASE_PORT - environmentId);
			result = false;
		} catch (IOException e) {
		}
		return result;
	}

}
