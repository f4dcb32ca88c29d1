package app.windows.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import app.clinical.DataList;
import app.clinical.IoUtils;
import app.clinical.ThreadUtils;

/**
 * Encapsulates an external process, to which queries can be sent via STDIN and responses obtained via STDOUT.
 */
public class ExternalProcess {
	private static final int POLL_INTERVAL_MS = 500;

	private BufferedWriter writer = null;
	private InputStreamReader reader = null;
	private long timeoutMillis = 1000 * 10;

	/**
	 * @param commands The command to run, split into a list of its parameters.
	 * @param workingDirectory The process's current directory.
	 * @throws IOException
	 */
	public ExternalProcess(DataList commands, File workingDirectory) throws IOException {
		ProcessBuilder processBuilder = new ProcessBuilder(commands);
		processBuilder.directory(workingDirectory);
		Process process = processBuilder.start();
		OutputStream outputStream = process.getOutputStream();
		InputStream inputStream = process.getInputStream();
		logErrorStream(process.getErrorStream());
		logExitCode(process);
		reader = new InputStreamReader(inputStream, "UTF-8");
		OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
		writer = new BufferedWriter(outputStreamWriter);
	}

	private void logErrorStream(InputStream errorStream) {
		ErrorStreamLogger logger = new ErrorStreamLogger(this, "Process error logging thread", errorStream);
		logger.start();
	}

	private void logExitCode(Process process) {
		ExitCodeLogger logger = new ExitCodeLogger(this, "Process exit code logging thread", process);
		logger.start();
	}

	public String query(String query) throws IOException {
		return query(query, false);
	}

	/**
	 * Processes queries in a synchronous manner, by waiting for a configurable
	 * period for any response from the process while the ready flag remains
	 * false.
	 * 
	 * @param waitForResponse Only poll the process output if this parameter is
	 * true. Otherwise only output that is already available is returned.
	 */
	public String query(String query, boolean waitForResponse) throws IOException {
		// Discard any unexpected output
		readResponse(false);

		writer.write(query);
		writer.newLine();
		writer.flush();

		// Wait for the response if requested
		return readResponse(waitForResponse);
	}

    private String readResponse(boolean waitForResponse) throws IOException {
        long waitTimeMs = 0;
        while(waitForResponse && !reader.ready()) {
        	if(waitTimeMs > timeoutMillis) {
        		throw new IOException("The query has timed out and/or the process has not provided a result.");
        	} else {
        		ThreadUtils.sleep(POLL_INTERVAL_MS);
        		waitTimeMs += POLL_INTERVAL_MS;
        	}
        }
        StringBuilder result = new StringBuilder();
        final int CHUNK_SIZE = 32;
        char[] buffer = new char[CHUNK_SIZE];
        while(reader.ready()) {
            int charCount = reader.read(buffer);
            if(charCount > 0) result.append(buffer, 0, charCount);
        }
        return result.toString();
    }

	public void close() throws IOException {
		// discard any pending output
		readResponse(false);
		IoUtils.closeQuietly(writer);
		IoUtils.closeQuietly(reader);
	}

	/**
	 * @return The maximum number of milliseconds to wait for a response before
	 * timing out.
	 */
	public long getTimeoutMillis() {
		return timeoutMillis;
	}

	/**
	 * Sets the maximum number of milliseconds to wait for a response before
	 * timing out.
	 */
	public void setTimeoutMillis(long timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}
}
