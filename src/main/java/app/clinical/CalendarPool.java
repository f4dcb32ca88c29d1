/*
 * Hands out Calendar objects cleared to have no fields set and with millisecond zero, and takes
 * them back for reuse. They come from two locked lists used as stacks, one for the default zone
 * and one for UTC. When the static useThreadLocal flag is set, getCalendar instead returns this
 * thread's own calendar from CalendarThreadLocal. Callers pair each get with its matching release.
 */
package app.clinical;

import java.util.Calendar;
import java.util.TimeZone;

public final class CalendarPool
{
	/**
	 * Static, so one switch affects every instance; only getCalendar and releaseCalendar read it,
	 * and the UTC calendars are always pooled.
	 */
	private static boolean useThreadLocal = false;

	private TimeZone utcZone = TimeZone.getTimeZone("UTC");

	/**
	 * Package-private so that CalendarThreadLocal can create per-thread calendars in this zone.
	 */
	TimeZone defaultZone = TimeZone.getDefault();

	private DataList calendarPool = new DataList();

	private DataList utcCalendarPool = new DataList();

	private ThreadLocal threadLocalCalendar = new CalendarThreadLocal(this);

	/**
	 * @return a pooled calendar object, in the system's default timezone. Call
	 *         this.releaseCalendar() once you're done with it.
	 */
	public Calendar getCalendar()
	{
		if (useThreadLocal)
		{
			return getThreadLocalCalendar();
		}
		else
		{
			return takeFromPool(defaultZone, calendarPool);
		}
	}

	/**
	 * @return a pooled calendar object, in the UTC timezone. Remember to call
	 *         releaseUtcCalendar() once you're done with it.
	 */
	public Calendar getUtcCalendar()
	{
		return takeFromPool(utcZone, utcCalendarPool);
	}

	public void releaseCalendar(Calendar c)
	{
		if (!useThreadLocal)
		{
			returnToPool(c, calendarPool);
		}
	}

	public void releaseUtcCalendar(Calendar c)
	{
		returnToPool(c, utcCalendarPool);
	}

	private Calendar getThreadLocalCalendar()
	{
		Calendar c = (Calendar) threadLocalCalendar.get();
		c.clear();
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private Calendar takeFromPool(TimeZone tz, DataList pool)
	{
		Calendar result = null;
		// Locking on the list itself keeps a concurrent take and return on the same pool from
		// interleaving, while any new Calendar is built outside the lock.
		synchronized (pool)
		{
			int poolSize = pool.size();
			if (poolSize > 0)
			{
				// Taking the last element makes the pool last-in first-out.
				result = (Calendar) pool.remove(poolSize - 1);
			}
		}
		if (result == null)
		{
			result = Calendar.getInstance(tz);
		}
		else
		{
			// a pooled calendar whose timezone differs from the requested one is replaced
			result = reconcileZone(result, tz);
		}
		result.clear();
		result.set(Calendar.MILLISECOND, 0);
		return result;
	}

	private void returnToPool(Calendar cal, DataList pool)
	{
		if (cal == null)
		{
			throw new NullPointerException("Attempt to return null calendar to the pool");
		}
		synchronized (pool)
		{
			pool.add(cal);
		}
	}

	private Calendar reconcileZone(Calendar result, TimeZone tz)
	{
		TimeZone calTimeZone = result.getTimeZone();
		// hasSameRules compares offsets and daylight-saving rules rather than IDs, so a cached
		// calendar in a differently named zone with identical rules is kept.
		if (!calTimeZone.hasSameRules(tz))
		{
			String poolTzName = tz.getDisplayName();
			String existingZone = calTimeZone.getDisplayName();
			Log.info("Requested calendar of tz " + poolTzName + " but the cached "
				+ "calendar has tz " + existingZone + ". Discarding.");
			result = Calendar.getInstance(tz);
		}
		return result;
	}

	public static void setUseThreadLocal(boolean newUseThreadLocal)
	{
		CalendarPool.useThreadLocal = newUseThreadLocal;
	}

}
