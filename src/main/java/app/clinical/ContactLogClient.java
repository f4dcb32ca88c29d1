/*
 * Sends one payload over a TCP socket, framed by a start marker line and an end marker line, and
 * reads back a single reply line. sendPayload fixes the loopback host and default port, then
 * delegates to sendPayloadToHost. That method returns the reply and an error text together as a
 * pair. isServerAvailable probes the same endpoint by sending both markers joined into one line
 * through IoUtils.
 */
package app.clinical;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * Low level messages client class that talks to the Contact Log server/queue.
 */
public final class ContactLogClient {

	private ContactLogClient() {
	}

	// Default port for the Contact Log socket server
	public final static int DEFAULT_PORT = 28688;

	/**
	 * Applied with setSoTimeout, so it bounds the wait for the reply line: 180000 ms is three
	 * minutes.
	 */
	public final static int DEFAULT_TIMEOUT_MILLIS = 180000;

	public final static String CONVERSATION_START = "Conversation start";
	public final static String CONVERSATION_END = "Conversation end";

	public static Pair<String, String> sendPayload(String payload, boolean handleErrors, int timeoutMillis) {
		return sendPayloadToHost(payload, handleErrors, timeoutMillis, DEFAULT_PORT, "127.0.0.1");
	}
		
	public static Pair<String, String> sendPayloadToHost(String payload, boolean handleErrors, int timeoutMillis, int port, String hostName) {
		String response = "";
		String error = "";

		OutputStream os = null;
		PrintWriter pw = null;
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		Socket socket = null;

		try {
			socket = new Socket(hostName, port);
			socket.setSoTimeout(timeoutMillis);
			os = socket.getOutputStream();
			pw = new PrintWriter(os);
			is = socket.getInputStream();
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);

			pw.println(CONVERSATION_START);
			pw.flush();

			pw.println(payload);
			pw.flush();

			pw.println(CONVERSATION_END);
			pw.flush();

			String line = null;

			// Only the first reply line is kept. If the server closes without sending one, the
			// response stays empty.
			if ((line = br.readLine()) != null) {
				response = line;
			}

			pw.close();
			br.close();
			isr.close();
			os.close();
			is.close();

			socket.close();
		} catch (IOException e) {
			// With handleErrors the failure text goes into the pair's second element for the
			// caller. Otherwise it is only logged, and that element stays empty.
			if (handleErrors) {
				error = "Error talking to Contact Log for payload [" + payload + "]: \n\n" + e;
			} else {
				// Just write the output quietly
				Log.info("Error talking to Contact Log for payload [" + payload + "]");
				Log.error(e);
			}
		} finally {
			// Runs on both paths. On success the socket was already closed above, and closing it a
			// second time has no effect.
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					Log.error(e);
				}
			}
		}

		return new Pair<String, String>(response, error);
	}

	public static boolean isServerAvailable() {
		String host = "127.0.0.1";
		int port = DEFAULT_PORT;
		String request = CONVERSATION_START + CONVERSATION_END;
		return IoUtils.sendLine(host, port, request);
	}

}
