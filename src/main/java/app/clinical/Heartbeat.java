package app.clinical;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Repeats the work-list refresh jobs while logged on: start schedules registerTasks every few
 * minutes; registerTasks queues each refresh job unless one of its kind is already queued.
 */
public final class Heartbeat
{
	/** Time between two rounds of refresh jobs. */
	static final long INTERVAL_MILLIS = 5 * 60 * 1000L;

	private static Timer timer = null;

	private Heartbeat()
	{
	}

	/** Starts (or restarts) the periodic refresh; the first round runs one interval from now. */
	public static synchronized void start()
	{
		if (timer != null)
		{
			timer.cancel();
		}
		timer = new Timer("Heartbeat", true);
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				if (Session2.isOfflineMode())
				{
					return;
				}
				registerTasks();
			}
		}, INTERVAL_MILLIS, INTERVAL_MILLIS);
	}

	public static synchronized void stop()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Queues the refresh jobs (messages and notifications, tasks, visits, appointments) and the
	 * server's check for refreshes the timed cache missed, now.
	 */
	public static void registerTasks()
	{
		JobQueue queue = JobQueue.getInstance();
		queue.enqueueIfAbsent(new ServerCheckJob());
		queue.enqueueIfAbsent(new CheckSystmOneMessagesTask());
		queue.enqueueIfAbsent(new TaskDownloadJob());
		queue.enqueueIfAbsent(new VisitDownloadJob());
		queue.enqueueIfAbsent(new AppointmentDownloadTask());
	}
}
