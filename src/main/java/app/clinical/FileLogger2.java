/*
 * Takes log messages from any thread and writes them on one background thread, which the
 * constructor starts; each line goes to the file and also to standard output, prefixed with
 * "(label) ". Callers reach enqueue under this object's lock. close sets the closing flag and
 * queues an end marker under the same lock, so no entry can be queued after the marker. On the
 * marker, run closes the writer and clears open, which close polls. From then on, messages go to
 * Log.
 */
package app.clinical;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Writes messages to a file on a background thread.
 * <p>Each message is prefixed with a timestamp and is also echoed to standard output
 * with the logger's label. Once the logger is closed, messages go to Log instead.
 */
public class FileLogger2 implements Runnable, LogSink {

	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

	private String label = "";
	private File file = null;

	private PrintWriter writer = null;
	private LinkedBlockingQueue queue = new LinkedBlockingQueue<>();
	private AtomicBoolean open = new AtomicBoolean(true);
	private AtomicBoolean closing = new AtomicBoolean(false);

	public FileLogger2(String label, File file, boolean append) throws IOException {
		this.label = label;
		this.file = file;
		FileWriter fileWriter = new FileWriter(file, append);
		BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
		// Auto-flush is on, so each println reaches the file at once.
		this.writer = new PrintWriter(bufferedWriter, true);

		// The thread starts only after the writer is assigned, so run never sees a null writer.
		ThreadUtils.runInBackground(this);
	}


	public void logObjects(Object ... stuff) {
		long time = System.currentTimeMillis();
		enqueue(stuff, time);
	}


	@Override
	public void info(String s) {
		long time = System.currentTimeMillis();
		enqueue(s, time);
	}


	/**
	 * Being synchronized, the isOpen check and the add cannot interleave with close queuing its
	 * end marker.
	 */
	private synchronized void enqueue(Object o, long time) {
		if(o == null) {
			o = "null";
		}

		LogEntry entry = new LogEntry(time, o);
		if(this.isOpen()) {
			this.queue.add(entry);
		}
		else {
			Log.info(entry.toText());
		}
	}


	/**
	 * Logs the message without a timestamp.
	 */
	@Override
	public void warn(String s) {
		// Long.MIN_VALUE is the value run checks to leave the timestamp off.
		enqueue(s, Long.MIN_VALUE);
	}


	@Override
	public void error(Throwable t) {
		long time = System.currentTimeMillis();
		enqueue(t, time);
	}


	@Override
	public void debug(String message) {
		error(new Throwable(message));
	}


	@Override
	public void run() {
		FuzzyDate wallClock = FuzzyDate.now();
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
		StringBuilder sb = new StringBuilder();

		try {
			while(true) {
				LogEntry entry = (LogEntry)this.queue.take();
				if(entry.isEndMarker()) {
					this.writer.close();
					return;
				}

				long timestamp = entry.getTimestamp();
				// Timestamped entries start with the formatted time and a space; warn entries
				// start directly with their text.
				if(timestamp != Long.MIN_VALUE) {
					wallClock.setMillis(timestamp);
					sb.append(wallClock.format(sdf))
							.append(' ');
				}

				sb.append(entry.toText());

				String message = sb.toString();
				this.writer.println(message);

				sb.setLength(0);
				// The console line reuses the file line: for a label "db" it prints "(db) "
				// followed by the file text.
				sb.append('(')
						.append(this.label)
						.append(") ")
						.append(message);
				message = sb.toString();
				System.out.println(message);

				sb.setLength(0);
			}
		}
		catch(InterruptedException ex) {
			Log.error(ex);
		}
		finally {
			// This runs even when the thread is interrupted, so close's wait still ends.
			this.open.set(false);
		}
	}


	public boolean isOpen() {
		return this.open.get() && !this.closing.get();
	}

	public void close() {
		synchronized(this) {
			this.closing.set(true);

			LogEntry entry = new LogEntry(Long.MIN_VALUE, null);
			this.queue.add(entry);
		}

		// close blocks, checking once a second, until the background thread has written everything
		// before the marker and exited.
		while(this.open.get()) {
			ThreadUtils.sleep(1000L);
		}
	}


	public File getFile() {
		return this.file;
	}
}
