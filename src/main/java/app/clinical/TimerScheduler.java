/*
 * Schedules tasks on one shared daemon Timer. After cancel, any schedule call logs the failure
 * instead of throwing, until restart replaces the timer.
 */
package app.clinical;

import java.util.Timer;

public class TimerScheduler
{
	/**
	 * Being a daemon thread, this timer does not keep the JVM running.
	 */
	private static Timer timer = new Timer("TimerSchedule", true);

	public static void schedule(final ScheduledTask task, final long delay, final long period)
	{
		try
		{
			timer.schedule(task, delay, period);
		}
		catch (final IllegalStateException e)
		{
			DiagnosticLog.logWithHeader("Failed to schedule task because timer has been cancelled: " + e);
		}
	}

	public static void schedule(final ScheduledTask task, final long delay)
	{
		try
		{
			timer.schedule(task, delay);
		}
		catch (final IllegalStateException e)
		{
			DiagnosticLog.logWithHeader("Failed to schedule task because timer has been cancelled: " + e);
		}
	}

	public static void cancel()
	{
		timer.cancel ();
	}

	public static void restart()
	{
		cancel ();
		// Tasks queued on the old timer are dropped with it and must be scheduled again.
		timer = new Timer("TimerSchedule", true);
	}
}
