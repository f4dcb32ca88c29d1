package app.clinical;

/**
 * The event date comparisons of a report join: how an event's time must stand to the window
 * [from, to] worked out from the joined event's date and the join's offsets.
 */
public final class EventDateComparison
{
	public static final long EQUAL = 0L;
	public static final long NOT_EQUAL = 1L;
	public static final long BEFORE = 2L;
	public static final long AFTER = 3L;
	public static final long BETWEEN = 4L;
	public static final long NOT_BETWEEN = 5L;
	public static final long ON_OR_BEFORE = 6L;
	public static final long ON_OR_AFTER = 7L;
	/** Before, as used by consultation joins (type 15). */
	public static final long CONSULTATION_BEFORE = 8L;
	/** After, as used by consultation joins (type 14). */
	public static final long CONSULTATION_AFTER = 9L;

	private EventDateComparison()
	{
	}

	/**
	 * Single-bound comparisons test against from; BETWEEN and NOT_BETWEEN use both bounds, inclusive.
	 *
	 * @throws ReportException for an unknown comparison
	 */
	public static boolean matches(long time, long comparison, long from, long to) throws ReportException
	{
		if (comparison == EQUAL)
		{
			return time == from;
		}
		else if (comparison == NOT_EQUAL)
		{
			return time != from;
		}
		else if (comparison == BEFORE || comparison == CONSULTATION_BEFORE)
		{
			return time < from;
		}
		else if (comparison == AFTER || comparison == CONSULTATION_AFTER)
		{
			return time > from;
		}
		else if (comparison == BETWEEN)
		{
			return from <= time && time <= to;
		}
		else if (comparison == NOT_BETWEEN)
		{
			return time < from || time > to;
		}
		else if (comparison == ON_OR_BEFORE)
		{
			return time <= from;
		}
		else if (comparison == ON_OR_AFTER)
		{
			return time >= from;
		}
		throw new ReportException("Unexpected EventDateComparison: [" + comparison + "]");
	}

	/**
	 * The comparison seen from the other side of the join: before and after change places, the
	 * others stay.
	 */
	public static long reversed(long comparison)
	{
		if (comparison == BEFORE)
		{
			return AFTER;
		}
		else if (comparison == AFTER)
		{
			return BEFORE;
		}
		else if (comparison == ON_OR_BEFORE)
		{
			return ON_OR_AFTER;
		}
		else if (comparison == ON_OR_AFTER)
		{
			return ON_OR_BEFORE;
		}
		else if (comparison == CONSULTATION_BEFORE)
		{
			return CONSULTATION_AFTER;
		}
		else if (comparison == CONSULTATION_AFTER)
		{
			return CONSULTATION_BEFORE;
		}
		return comparison;
	}
}
