/*
 * Gives each thread its own Calendar in the owning pool's default zone, created lazily on that
 * thread's first get.
 */
package app.clinical;

import java.util.Calendar;

class CalendarThreadLocal extends ThreadLocal
{
	final CalendarPool owner;

	CalendarThreadLocal(CalendarPool x)
	{
		super();
		this.owner = x;
	}

	protected Calendar createCalendar()
	{
		return Calendar.getInstance(owner.defaultZone);
	}

	@Override
	protected Object initialValue()
	{
		return createCalendar();
	}
}
