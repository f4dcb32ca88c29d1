package app.clinical;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs downloads for the screens (patient images) one at a time on their own background thread,
 * so they don't hold up the job queue.
 */
public final class DownloadQueue
{
	private static final DownloadQueue INSTANCE = new DownloadQueue();

	private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "Download queue");
		thread.setDaemon(true);
		return thread;
	});

	private DownloadQueue()
	{
	}

	public static DownloadQueue getInstance()
	{
		return INSTANCE;
	}

	/** Runs the download after those already queued; failures are logged. */
	public void enqueue(Runnable download)
	{
		executor.execute(new TransientRunnable(download));
	}
}
