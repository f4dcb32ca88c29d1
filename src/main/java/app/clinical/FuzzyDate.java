package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The program's date type: a point in time (milliseconds) with a type (0 date and time, 1 date
 * only, 2 time only) and an exactness (0 exact, 1 day, 2 month, 3 year, 4 none). Values are
 * mutable: add, addUnits, setType and the adjustment setters change the object itself.
 */
public class FuzzyDate implements Comparable<FuzzyDate>
{
	public static final byte TYPE_DATE_TIME = 0;
	public static final byte TYPE_DATE = 1;
	public static final byte TYPE_TIME = 2;

	public static final byte EXACT = 0;
	public static final byte EXACT_DAY = 1;
	public static final byte EXACT_MONTH = 2;
	public static final byte EXACT_YEAR = 3;
	public static final byte EXACT_NONE = 4;

	private static final long MINUTE = 60000L;
	private static final long HOUR = 3600000L;
	private static final long DAY = 86400000L;

	/** Marks an unset adjustment start or creation time. */
	private static final long NO_TIME = Long.MIN_VALUE;

	private static final CalendarPool CALENDARS = new CalendarPool();

	/** Sentinel values, as local times: 1 Jan 1800 00:00 and 31 Dec 9999 23:59:59. */
	private static final long MIN_MILLIS = localMillis(1800, 1, 1, 0, 0, 0);
	private static final long MAX_MILLIS = localMillis(9999, 12, 31, 23, 59, 59);

	/** When true, FhirDateFormat converts zoned patterns to activeTimeZone(). */
	public static boolean adjustForActiveTimeZone = false;

	private static TimeZone activeZone = null;
	private static Timestamped timeSource = null;

	/** Orders by time: maps a FuzzyDate to its copy (null stays null), so keys sort by compareTo. */
	public static final Transformer SORT_TRANSFORMER = new Transformer()
	{
		@Override
		public Object transform(Object item)
		{
			return (item == null) ? null : copyOf((FuzzyDate) item);
		}
	};

	/** Maps a FuzzyDate to the date-only value of its day, to group values by day. */
	public static final Transformer DATE_FORMAT = new Transformer()
	{
		@Override
		public Object transform(Object item)
		{
			return (item == null) ? null : dateOnly((FuzzyDate) item);
		}
	};

	/** Maps a FuzzyDate to the start of its hour, to group values by hour of the day. */
	public static final Transformer TIME_OF_DAY = new Transformer()
	{
		@Override
		public Object transform(Object item)
		{
			if (item == null)
				return null;
			FuzzyDate d = copyOf((FuzzyDate) item);
			d.truncate(Calendar.HOUR_OF_DAY);
			return d;
		}
	};

	private long millis;
	private byte type;
	private byte exactness = EXACT;
	private long adjustmentStart = NO_TIME;
	private long creationTime = NO_TIME;

	public FuzzyDate(byte type, Date date)
	{
		this(type, date.getTime());
	}

	public FuzzyDate(byte type, long millis)
	{
		this.type = type;
		this.millis = millis;
		if (type == TYPE_DATE)
			exactness = EXACT_DAY;
	}

	public FuzzyDate(long millis)
	{
		this(TYPE_DATE_TIME, millis);
	}

	public FuzzyDate()
	{
		this(TYPE_DATE_TIME, MIN_MILLIS);
	}

	// ---------------------------------------------------------------- time source and calendars

	/** Installs the clock used by now(); MainWindow.initServices sets a SystemTimeSource. */
	public static void setTimeSource(Timestamped source)
	{
		timeSource = source;
	}

	public static Timestamped getDelegate()
	{
		return timeSource;
	}

	public static Timestamped getTimeSource()
	{
		return timeSource;
	}

	/**
	 * Current time. When the time source holds a valid server offset (isUnset() reports the
	 * offset's valid flag) the device clock error getEpochMillis() is taken off; otherwise the
	 * value remembers when it was made so that adjust() can correct it later.
	 */
	public static long nowMillis()
	{
		long t = System.currentTimeMillis();
		Timestamped source = timeSource;
		if (source != null && source.isUnset())
			t -= source.getEpochMillis();
		return t;
	}

	public static CalendarPool calendarSource()
	{
		return CALENDARS;
	}

	public static Calendar borrowCalendar()
	{
		return CALENDARS.getCalendar();
	}

	public static Calendar newCalendar()
	{
		return CALENDARS.getCalendar();
	}

	public static void releaseCalendar(Calendar c)
	{
		CALENDARS.releaseCalendar(c);
	}

	public static TimeZone activeTimeZone()
	{
		TimeZone zone = activeZone;
		return (zone == null) ? TimeZone.getDefault() : zone;
	}

	public static void setActiveTimeZone(TimeZone zone)
	{
		activeZone = zone;
	}

	private static long localMillis(int year, int month, int day, int hour, int minute, int second)
	{
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, minute, second);
		return c.getTimeInMillis();
	}

	private static int field(long millis, int calendarField)
	{
		Calendar c = borrowCalendar();
		c.setTimeInMillis(millis);
		int v = c.get(calendarField);
		releaseCalendar(c);
		return v;
	}

	private static long addField(long millis, int calendarField, int amount)
	{
		Calendar c = borrowCalendar();
		c.setTimeInMillis(millis);
		c.add(calendarField, amount);
		long result = c.getTimeInMillis();
		releaseCalendar(c);
		return result;
	}

	// ---------------------------------------------------------------- factories

	public static FuzzyDate now()
	{
		long device = System.currentTimeMillis();
		FuzzyDate d = new FuzzyDate(TYPE_DATE_TIME, nowMillis());
		Timestamped source = timeSource;
		if (source != null && !source.isUnset())
		{
			d.adjustmentStart = device;
			d.creationTime = device;
		}
		return d;
	}

	public static FuzzyDate getNow()
	{
		return now();
	}

	public static FuzzyDate current()
	{
		return now();
	}

	public static FuzzyDate nowUtc()
	{
		return now();
	}

	public static FuzzyDate currentTime()
	{
		return now();
	}

	public static FuzzyDate create()
	{
		return now();
	}

	/** The current time of day as a time-only value. */
	public static FuzzyDate nowTime()
	{
		return timeOnly(now());
	}

	public static FuzzyDate currentTimeOfDay()
	{
		return nowTime();
	}

	/** Today as a date-only value. */
	public static FuzzyDate today()
	{
		return dateOnly(now());
	}

	public static FuzzyDate currentDate()
	{
		return today();
	}

	/** Midnight at the start of today, as a date and time. */
	public static FuzzyDate startOfToday()
	{
		return startOfDay(now());
	}

	public static FuzzyDate yesterdayDate()
	{
		FuzzyDate d = today();
		d.add(-1, Calendar.DATE);
		return d;
	}

	public static FuzzyDate maxValue()
	{
		return new FuzzyDate(TYPE_DATE_TIME, MAX_MILLIS);
	}

	public static FuzzyDate farFuture()
	{
		return maxValue();
	}

	public static FuzzyDate defaultEnd()
	{
		return maxValue();
	}

	public static FuzzyDate minValue()
	{
		return new FuzzyDate(TYPE_DATE_TIME, MIN_MILLIS);
	}

	public static FuzzyDate minDate()
	{
		return minValue();
	}

	public static FuzzyDate unset()
	{
		return minValue();
	}

	public static FuzzyDate empty()
	{
		return minValue();
	}

	public static FuzzyDate emptyDate()
	{
		return new FuzzyDate(TYPE_DATE, MIN_MILLIS);
	}

	public static FuzzyDate blankDate()
	{
		return emptyDate();
	}

	public static FuzzyDate nullDate()
	{
		return minValue();
	}

	public static FuzzyDate unknown()
	{
		return minValue();
	}

	public static FuzzyDate defaultDate()
	{
		return minValue();
	}

	public static FuzzyDate defaultStart()
	{
		return minValue();
	}

	public static FuzzyDate createDefault()
	{
		return minValue();
	}

	public static FuzzyDate emptyTime()
	{
		return new FuzzyDate(TYPE_TIME, MIN_MILLIS);
	}

	public static FuzzyDate blankTime()
	{
		return emptyTime();
	}

	public static FuzzyDate defaultTime()
	{
		return emptyTime();
	}

	public static FuzzyDate fromMillis(long millis)
	{
		return new FuzzyDate(TYPE_DATE_TIME, millis);
	}

	public static FuzzyDate fromMillis(byte type, long millis)
	{
		return new FuzzyDate(type, millis);
	}

	public static FuzzyDate ofMillis(long millis)
	{
		return fromMillis(millis);
	}

	public static FuzzyDate fromEpochMillis(long millis)
	{
		return fromMillis(millis);
	}

	public static FuzzyDate fromDate(FuzzyDate date)
	{
		return copyOf(date);
	}

	public static FuzzyDate fromDate(Date date)
	{
		return (date == null) ? null : new FuzzyDate(TYPE_DATE_TIME, date.getTime());
	}

	public static FuzzyDate ofType(byte type, Date date)
	{
		return (date == null) ? null : new FuzzyDate(type, date.getTime());
	}

	/** A date-only value; month is 1-12. */
	public static FuzzyDate create(int year, int month, int day)
	{
		return new FuzzyDate(TYPE_DATE, localMillis(year, month, day, 0, 0, 0));
	}

	public static FuzzyDate ofYmd(int year, int month, int day)
	{
		return create(year, month, day);
	}

	/**
	 * A FuzzyDate value gives a copy, a String is parsed, a Date or Long is converted; null and
	 * anything else give null.
	 */
	public static FuzzyDate from(Object value)
	{
		if (value instanceof FuzzyDate)
			return copyOf((FuzzyDate) value);
		if (value instanceof Date)
			return fromDate((Date) value);
		if (value instanceof Long)
			return fromMillis(((Long) value).longValue());
		if (value instanceof String)
			return parse((String) value);
		return null;
	}

	public static FuzzyDate of(Object value)
	{
		return from(value);
	}

	public static FuzzyDate fromObject(Object value)
	{
		return from(value);
	}

	public static FuzzyDate fromTimestamp(Object value)
	{
		return from(value);
	}

	public static FuzzyDate toLocal(Object value)
	{
		return from(value);
	}

	public static FuzzyDate fromString(String text)
	{
		return parse(text);
	}

	public static FuzzyDate copyOf(FuzzyDate d)
	{
		return (d == null) ? null : d.copy();
	}

	/** A copy without the adjustment details, so writing it leaves the original untouched. */
	public static FuzzyDate detachedCopy(FuzzyDate d)
	{
		if (d == null)
			return null;
		FuzzyDate c = d.copy();
		c.adjustmentStart = NO_TIME;
		c.creationTime = NO_TIME;
		return c;
	}

	public static FuzzyDate toSortKey(FuzzyDate d)
	{
		return copyOf(d);
	}

	public static FuzzyDate normalize(FuzzyDate d)
	{
		return dateOnly(d);
	}

	// ---------------------------------------------------------------- relative to now

	/** Now moved by amount of a Calendar field. */
	public static FuzzyDate offsetFromNow(int amount, int calendarField)
	{
		FuzzyDate d = now();
		d.add(amount, calendarField);
		return d;
	}

	public static FuzzyDate fromNow(int amount, int calendarField)
	{
		return offsetFromNow(amount, calendarField);
	}

	public static FuzzyDate ofOffset(int amount, int calendarField)
	{
		return offsetFromNow(amount, calendarField);
	}

	public static FuzzyDate relativeDate(int amount, int calendarField)
	{
		return offsetFromNow(amount, calendarField);
	}

	public static FuzzyDate ofRelative(int amount, int calendarField)
	{
		return offsetFromNow(amount, calendarField);
	}

	public static FuzzyDate ofRange(int amount, int calendarField)
	{
		return offsetFromNow(amount, calendarField);
	}

	/** Today (date only) moved by amount of a Calendar field. */
	public static FuzzyDate offsetFromToday(int amount, int calendarField)
	{
		FuzzyDate d = today();
		d.add(amount, calendarField);
		return d;
	}

	/** Now moved by amount of a Calendar field (callers pass hours and minutes, taken from now). */
	public static FuzzyDate ofDate(int amount, int calendarField)
	{
		return offsetFromNow(amount, calendarField);
	}

	public static FuzzyDate daysFromNow(int days)
	{
		return offsetFromNow(days, Calendar.DATE);
	}

	// ---------------------------------------------------------------- arithmetic on copies

	/** A copy of d moved by amount of a Calendar field; d is unchanged. */
	public static FuzzyDate plus(FuzzyDate d, int amount, int calendarField)
	{
		FuzzyDate c = d.copy();
		c.add(amount, calendarField);
		return c;
	}

	public static FuzzyDate add(FuzzyDate d, int amount, int calendarField)
	{
		return plus(d, amount, calendarField);
	}

	public static FuzzyDate addUnits(FuzzyDate d, int amount, int calendarField)
	{
		return plus(d, amount, calendarField);
	}

	public static FuzzyDate addTimeUnits(FuzzyDate d, int amount, int calendarField)
	{
		return plus(d, amount, calendarField);
	}

	public static FuzzyDate addSteps(FuzzyDate d, int amount, int calendarField)
	{
		return plus(d, amount, calendarField);
	}

	public static FuzzyDate stepForward(FuzzyDate d, int amount, int calendarField)
	{
		return plus(d, amount, calendarField);
	}

	public static FuzzyDate stepBy(FuzzyDate d, int amount, int calendarField)
	{
		return plus(d, amount, calendarField);
	}

	public static FuzzyDate offsetBy(FuzzyDate d, int amount, int calendarField)
	{
		return plus(d, amount, calendarField);
	}

	public static FuzzyDate plusFields(FuzzyDate d, int amount, int calendarField)
	{
		return plus(d, amount, calendarField);
	}

	public static FuzzyDate plusMillis(FuzzyDate d, long amount)
	{
		FuzzyDate c = d.copy();
		c.millis += amount;
		return c;
	}

	public static FuzzyDate offset(FuzzyDate d, long amount)
	{
		return plusMillis(d, amount);
	}

	/** The date of d at hour:00 (hour of day 0-23); calendarField is the hour field used. */
	public static FuzzyDate atHour(FuzzyDate day, int hour, int calendarField)
	{
		FuzzyDate c = startOfDay(day);
		c.add(hour, calendarField);
		return c;
	}

	// ---------------------------------------------------------------- parts of a date

	/**
	 * The day of d as a date-only value (midnight, exactness at least day). A day is never moved
	 * by adjust(), so the copy carries no adjustment.
	 */
	public static FuzzyDate dateOnly(FuzzyDate d)
	{
		if (d == null)
			return null;
		FuzzyDate c = detachedCopy(d);
		c.truncate(Calendar.DATE);
		c.type = TYPE_DATE;
		if (c.exactness < EXACT_DAY)
			c.exactness = EXACT_DAY;
		return c;
	}

	public static FuzzyDate datePart(FuzzyDate d)
	{
		return dateOnly(d);
	}

	public static FuzzyDate dateOf(FuzzyDate d)
	{
		return dateOnly(d);
	}

	public static FuzzyDate toDateOnly(FuzzyDate d)
	{
		return dateOnly(d);
	}

	/** Midnight at the start of d's day, keeping the date-and-time type. */
	public static FuzzyDate startOfDay(FuzzyDate d)
	{
		FuzzyDate c = detachedCopy(d);
		c.truncate(Calendar.DATE);
		c.type = TYPE_DATE_TIME;
		return c;
	}

	public static FuzzyDate startOf(FuzzyDate d)
	{
		return startOfDay(d);
	}

	public static FuzzyDate truncateTime(FuzzyDate d)
	{
		return startOfDay(d);
	}

	/** The last millisecond of d's day. */
	public static FuzzyDate endOfDay(FuzzyDate d)
	{
		FuzzyDate c = startOfDay(d);
		c.millis = addField(c.millis, Calendar.DATE, 1) - 1;
		return c;
	}

	public static FuzzyDate endOf(FuzzyDate d)
	{
		return endOfDay(d);
	}

	/** The time of day of d, as a time-only value on 1 Jan 1970. */
	public static FuzzyDate timeOnly(FuzzyDate d)
	{
		if (d == null)
			return null;
		Calendar c = borrowCalendar();
		c.setTimeInMillis(d.millis);
		long t = localMillis(1970, 1, 1, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
		releaseCalendar(c);
		return new FuzzyDate(TYPE_TIME, t);
	}

	public static FuzzyDate timePart(FuzzyDate d)
	{
		return timeOnly(d);
	}

	public static FuzzyDate timeOf(FuzzyDate d)
	{
		return timeOnly(d);
	}

	public static FuzzyDate extractTime(FuzzyDate d)
	{
		return timeOnly(d);
	}

	/** The day of date with the time of day of time, as a date and time. */
	public static FuzzyDate combine(FuzzyDate date, Object time)
	{
		FuzzyDate t = (FuzzyDate) time;
		Calendar c = borrowCalendar();
		c.setTimeInMillis(t.millis);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		c.setTimeInMillis(date.millis);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);
		c.set(Calendar.MILLISECOND, 0);
		FuzzyDate result = new FuzzyDate(TYPE_DATE_TIME, c.getTimeInMillis());
		releaseCalendar(c);
		return result;
	}

	public static FuzzyDate combineDateAndTime(FuzzyDate date, FuzzyDate time)
	{
		return combine(date, time);
	}

	// ---------------------------------------------------------------- tests on a value that may be null

	public static boolean isUnset(FuzzyDate d)
	{
		return d == null || d.isMinDate();
	}

	public static boolean isNullOrUnset(FuzzyDate d)
	{
		return isUnset(d);
	}

	public static boolean isNullOrEmpty(FuzzyDate d)
	{
		return isUnset(d);
	}

	public static boolean isEmpty(FuzzyDate d)
	{
		return isUnset(d);
	}

	public static boolean isEmptyDate(FuzzyDate d)
	{
		return isUnset(d);
	}

	public static boolean isNull(FuzzyDate d)
	{
		return isUnset(d);
	}

	public static boolean isMissing(FuzzyDate d)
	{
		return isUnset(d);
	}

	public static boolean isUndefined(FuzzyDate d)
	{
		return isUnset(d);
	}

	public static boolean isSet(FuzzyDate d)
	{
		return !isUnset(d);
	}

	public static boolean isPresent(FuzzyDate d)
	{
		return !isUnset(d);
	}

	public static boolean isDeletedDate(FuzzyDate d)
	{
		return !isUnset(d);
	}

	/** True for null and for the minimum and maximum sentinels. */
	public static boolean isNullOrSpecial(FuzzyDate d)
	{
		return d == null || d.isSpecialDate();
	}

	public static boolean isSpecified(FuzzyDate d)
	{
		return !isNullOrSpecial(d);
	}

	public static boolean isKnown(FuzzyDate d)
	{
		return !isNullOrSpecial(d);
	}

	public static boolean isValid(FuzzyDate d)
	{
		return !isNullOrSpecial(d);
	}

	/** Types read as a calendar date rather than an instant: the date-only type. */
	public static boolean isSpecialType(byte type)
	{
		return type == TYPE_DATE;
	}

	/** Before now; null and the sentinels are not in the past. */
	public static boolean isPast(FuzzyDate d)
	{
		return isSpecified(d) && d.millis < nowMillis();
	}

	public static boolean isInPast(FuzzyDate d)
	{
		return isPast(d);
	}

	public static boolean isExpired(FuzzyDate d)
	{
		return isPast(d);
	}

	/** An end that is set and has passed. */
	public static boolean isEnded(FuzzyDate d)
	{
		return isPast(d);
	}

	/** A day before today. */
	public static boolean isPastDate(FuzzyDate d)
	{
		return isSpecified(d) && d.isBeforeDate(now());
	}

	/** Set and not after now. */
	public static boolean isNotFuture(FuzzyDate d)
	{
		return isSpecified(d) && d.millis <= nowMillis();
	}

	/** A validity start that is unset or has been reached. */
	public static boolean isWithinValidity(FuzzyDate from)
	{
		return isNullOrSpecial(from) || from.millis <= nowMillis();
	}

	public static boolean areEqual(FuzzyDate a, FuzzyDate b)
	{
		return (a == null) ? b == null : a.equals(b);
	}

	// ---------------------------------------------------------------- comparisons of two values

	public static FuzzyDate latestOf(FuzzyDate a, FuzzyDate b)
	{
		if (a == null)
			return b;
		if (b == null)
			return a;
		return a.millis >= b.millis ? a : b;
	}

	public static FuzzyDate earliestOf(FuzzyDate a, FuzzyDate b)
	{
		if (a == null)
			return b;
		if (b == null)
			return a;
		return a.millis <= b.millis ? a : b;
	}

	public static FuzzyDate min(FuzzyDate a, FuzzyDate b)
	{
		return earliestOf(a, b);
	}

	/**
	 * Compares b with a to the precision of a Calendar field (e.g. Calendar.DATE ignores the
	 * time): positive when b is later, so a is before it, 0 when they fall in the same unit.
	 */
	public static int compareWithTolerance(FuzzyDate a, FuzzyDate b, long calendarField)
	{
		FuzzyDate x = a.copy();
		FuzzyDate y = b.copy();
		x.truncate((int) calendarField);
		y.truncate((int) calendarField);
		return Long.compare(y.millis, x.millis);
	}

	/** Ranges are Pairs of (start, end) FuzzyDates; true when they share any instant. */
	public static boolean rangesOverlap(Pair a, Pair b)
	{
		FuzzyDate aStart = (FuzzyDate) a.getFirstValue();
		FuzzyDate aEnd = (FuzzyDate) a.getSecondValue();
		FuzzyDate bStart = (FuzzyDate) b.getFirstValue();
		FuzzyDate bEnd = (FuzzyDate) b.getSecondValue();
		return aStart.millis <= bEnd.millis && bStart.millis <= aEnd.millis;
	}

	/** True when range b lies inside range a. */
	public static boolean isRangeWithin(Pair a, Pair b)
	{
		FuzzyDate aStart = (FuzzyDate) a.getFirstValue();
		FuzzyDate aEnd = (FuzzyDate) a.getSecondValue();
		FuzzyDate bStart = (FuzzyDate) b.getFirstValue();
		FuzzyDate bEnd = (FuzzyDate) b.getSecondValue();
		return aStart.millis <= bStart.millis && bEnd.millis <= aEnd.millis;
	}

	/** The earliest and latest FuzzyDate of a list, as a Pair; null for an empty list. */
	public static Pair getRange(DataList dates)
	{
		FuzzyDate first = null;
		FuzzyDate last = null;
		for (int i = 0; i < dates.size(); i++)
		{
			FuzzyDate d = (FuzzyDate) dates.get(i);
			first = earliestOf(first, d);
			last = latestOf(last, d);
		}
		return (first == null) ? null : new Pair(first, last);
	}

	public static Pair fromPair(DataList dates)
	{
		return getRange(dates);
	}

	// ---------------------------------------------------------------- differences

	/** Whole units of unitMillis from a to b (positive when b is later). */
	public static long between(Object a, Object b, long unitMillis)
	{
		return (((FuzzyDate) b).millis - ((FuzzyDate) a).millis) / unitMillis;
	}

	public static long daysBetween(Object a, Object b, long unitMillis)
	{
		return between(a, b, unitMillis);
	}

	public static long minutesBetween(Object a, Object b, long unitMillis)
	{
		return between(a, b, unitMillis);
	}

	public static long hoursBetween(Object a, Object b, long unitMillis)
	{
		return between(a, b, unitMillis);
	}

	public static long unitsBetween(Object a, Object b, long unitMillis)
	{
		return between(a, b, unitMillis);
	}

	public static long differenceMillis(Object a, Object b, long unitMillis)
	{
		return between(a, b, unitMillis);
	}

	public static long differenceInSeconds(Object a, Object b, long unitMillis)
	{
		return between(a, b, unitMillis);
	}

	public static long differenceBetween(Object a, Object b, long unitMillis)
	{
		return between(a, b, unitMillis);
	}

	public static long difference(Object a, Object b, long unitMillis)
	{
		return between(a, b, unitMillis);
	}

	/** Fractional units of unitMillis from a to b. */
	public static double differenceIn(Object a, Object b, double unitMillis)
	{
		return (((FuzzyDate) b).millis - ((FuzzyDate) a).millis) / unitMillis;
	}

	public static double differenceInUnits(Object a, Object b, double unitMillis)
	{
		return differenceIn(a, b, unitMillis);
	}

	/** Milliseconds from a to b. */
	public static long millisBetween(Object a, Object b)
	{
		return ((FuzzyDate) b).millis - ((FuzzyDate) a).millis;
	}

	public static long differenceInMillis(Object a, Object b)
	{
		return millisBetween(a, b);
	}

	/** Whole calendar months from a to b (negative when b is earlier). */
	public static int monthsBetween(FuzzyDate a, FuzzyDate b)
	{
		int months = (b.getYear() - a.getYear()) * 12 + (b.getMonth() - a.getMonth());
		if (months > 0 && b.getDay() < a.getDay())
			months--;
		else if (months < 0 && b.getDay() > a.getDay())
			months++;
		return months;
	}

	/** Whole years from a to b, as an age: birthdays not yet reached do not count. */
	public static int yearsBetween(FuzzyDate a, FuzzyDate b)
	{
		FuzzyDate end = b.isSpecialDate() ? now() : b;
		return monthsBetween(a, end) / 12;
	}

	// ---------------------------------------------------------------- formats

	public static SimpleDateFormat dateFormat(String pattern, String description)
	{
		return new SimpleDateFormat(pattern);
	}

	/** yyyyMMddHHmmss, the form of build stamps and exchanged timestamps. */
	public static SimpleDateFormat timestampFormat()
	{
		return new SimpleDateFormat(DateFormats.COMPACT_SECOND);
	}

	public static SimpleDateFormat getShortDateFormat()
	{
		return new SimpleDateFormat(DateFormats.COMPACT_SHORT_DATE);
	}

	public static SimpleDateFormat getFullDateFormat()
	{
		return new SimpleDateFormat(DateFormats.COMPACT_DATE);
	}

	/**
	 * The display pattern for a value by its precision: year-exact gives yyyy, month-exact MMM
	 * yyyy, time-only HH:mm, date-only (or style 1) dd MMM yyyy, otherwise dd MMM yyyy HH:mm.
	 */
	private static String displayPattern(FuzzyDate d, int style)
	{
		if (d.exactness == EXACT_YEAR)
			return DateFormats.YEAR;
		if (d.exactness == EXACT_MONTH)
			return DateFormats.MONTH_NAME_YEAR;
		if (d.type == TYPE_TIME)
			return DateFormats.TIME_MINUTE;
		if (d.type == TYPE_DATE || d.exactness == EXACT_DAY || style == 1)
			return DateFormats.DAY_MONTH_NAME_YEAR;
		return DateFormats.DAY_MONTH_NAME_MINUTE;
	}

	private static String formatPattern(FuzzyDate d, String pattern)
	{
		return new SimpleDateFormat(pattern).format(new Date(d.millis));
	}

	/** Display text of d in a style (0 by precision, 1 date only); "" for null and sentinels. */
	public static String format(FuzzyDate d, int style)
	{
		if (isNullOrSpecial(d))
			return "";
		return formatPattern(d, displayPattern(d, style));
	}

	public static String format(FuzzyDate d, String pattern)
	{
		return isNullOrSpecial(d) ? "" : formatPattern(d, pattern);
	}

	public static String formatDate(FuzzyDate d)
	{
		return format(d, 1);
	}

	public static String formatDate(FuzzyDate d, int style)
	{
		return format(d, style);
	}

	public static String ofDate(FuzzyDate d, int style)
	{
		return format(d, style);
	}

	public static String formatWithStyle(FuzzyDate d, int style)
	{
		return format(d, style);
	}

	public static String formatStyled(FuzzyDate d, int style)
	{
		return format(d, style);
	}

	public static String formatEventDate(FuzzyDate d, int style)
	{
		return format(d, style);
	}

	public static String formatDisplay(FuzzyDate d)
	{
		return format(d, 0);
	}

	public static String formatDisplay(FuzzyDate d, int style)
	{
		return format(d, style);
	}

	public static String toDisplayString(FuzzyDate d)
	{
		return format(d, 0);
	}

	public static String formatBound(FuzzyDate d)
	{
		return format(d, 0);
	}

	public static String formatDateTime(FuzzyDate d)
	{
		return isNullOrSpecial(d) ? "" : formatPattern(d, DateFormats.DAY_MONTH_NAME_MINUTE);
	}

	public static String formatTime(FuzzyDate d)
	{
		return isNullOrSpecial(d) ? "" : formatPattern(d, DateFormats.TIME_MINUTE);
	}

	/** Style 1 adds seconds; other styles give HH:mm. */
	public static String formatTime(FuzzyDate d, int style)
	{
		if (isNullOrSpecial(d))
			return "";
		return formatPattern(d, style == 1 ? DateFormats.TIME_SECOND : DateFormats.TIME_MINUTE);
	}

	/** A graph's time-axis label: the day and month, as readings are charted over days and months. */
	public static String toTimeLabel(FuzzyDate d)
	{
		return isNullOrSpecial(d) ? "" : formatPattern(d, DateFormats.DAY_MONTH_NAME);
	}

	/** "start - end" by precision; an unset end gives "start -". */
	public static String formatDateRange(FuzzyDate start, FuzzyDate end)
	{
		String from = format(start, 0);
		if (isNullOrSpecial(end))
			return from + " -";
		if (start != null && end.type != TYPE_TIME && start.isSameDay(end))
			return from + " - " + formatTime(end);
		return from + " - " + format(end, 0);
	}

	public static String formatSpan(FuzzyDate start, FuzzyDate end)
	{
		return formatDateRange(start, end);
	}

	public static String monthName(FuzzyDate d)
	{
		return isNullOrSpecial(d) ? "" : formatPattern(d, DateFormats.MONTH_FULL_YEAR);
	}

	/** The weekday name for a Calendar.DAY_OF_WEEK value. */
	public static String dayName(int calendarDay)
	{
		return new DateFormatSymbols().getWeekdays()[calendarDay];
	}

	public static String nowDisplayString()
	{
		return formatPattern(now(), DateFormats.UK_DATETIME_MILLIS);
	}

	public static String nowTimestampString()
	{
		return formatPattern(now(), DateFormats.COMPACT_MILLIS);
	}

	public static String nowLogString()
	{
		return formatPattern(now(), DateFormats.ISO_DATETIME);
	}

	/** Elapsed time from a to b as "1d 2h 3m" (largest units first, zero units left out). */
	public static String formatDuration(FuzzyDate a, FuzzyDate b)
	{
		long span = Math.abs(b.millis - a.millis);
		long days = span / DAY;
		long hours = (span % DAY) / HOUR;
		long minutes = (span % HOUR) / MINUTE;
		StringBuilder sb = new StringBuilder();
		if (days > 0)
			sb.append(days).append("d ");
		if (hours > 0)
			sb.append(hours).append("h ");
		sb.append(minutes).append('m');
		return sb.toString();
	}

	/** How far b is from a in the largest whole unit: "3 days", "2 weeks", "5 months", "1 year". */
	public static String formatBetween(FuzzyDate a, FuzzyDate b)
	{
		long days = Math.abs(between(dateOnly(a), dateOnly(b), DAY));
		int months = Math.abs(monthsBetween(a, b));
		if (months >= 12)
			return plural(months / 12, "year");
		if (months >= 1)
			return plural(months, "month");
		if (days >= 14)
			return plural(days / 7, "week");
		return plural(days, "day");
	}

	private static String plural(long n, String unit)
	{
		return n + " " + unit + (n == 1 ? "" : "s");
	}

	/**
	 * Age at a date, as written on a patient banner: years from 2 years, else months and weeks,
	 * else days (e.g. "45y", "18m", "3w", "5d"). A sentinel asOf means now.
	 */
	public static String formatAgeAt(FuzzyDate dobValue, FuzzyDate asOf)
	{
		FuzzyDate dob = dobValue;
		if (isNullOrSpecial(dob))
			return "";
		FuzzyDate at = isNullOrSpecial(asOf) ? now() : asOf;
		int months = monthsBetween(dob, at);
		if (months >= 24)
			return (months / 12) + "y";
		long days = Math.round(differenceIn(dateOnly(dob), dateOnly(at), DAY));
		if (months >= 1)
			return months + "m";
		if (days >= 14)
			return (days / 7) + "w";
		return days + "d";
	}

	public static String formatAge(FuzzyDate dob, FuzzyDate asOf)
	{
		return formatAgeAt(dob, asOf);
	}

	public static String ageAt(FuzzyDate dob, FuzzyDate asOf)
	{
		return formatAgeAt(dob, asOf);
	}

	public static String formatRange(FuzzyDate dob, FuzzyDate asOf)
	{
		return formatAgeAt(dob, asOf);
	}

	public static FuzzyDate dateOf(long millis)
	{
		return dateOnly(fromMillis(millis));
	}

	/** Milliseconds from a to b. */
	public static long differenceMillis(Object a, Object b)
	{
		return millisBetween(a, b);
	}

	public static long millisBetween(Object a, Object b, long unitMillis)
	{
		return between(a, b, unitMillis);
	}

	public static FuzzyDate copy(FuzzyDate d)
	{
		return copyOf(d);
	}

	/** A date-only value; month is 1-12. */
	public static FuzzyDate of(int year, int month, int day)
	{
		return create(year, month, day);
	}

	// ---------------------------------------------------------------- further statics

	/** A time-only value at hour:minute. */
	public static FuzzyDate timeOfDay(int hour, int minute)
	{
		return new FuzzyDate(TYPE_TIME, localMillis(1970, 1, 1, hour, minute, 0));
	}

	public static boolean isMaxValue(FuzzyDate d)
	{
		return d != null && d.isMaxDate();
	}

	public static String nowString()
	{
		return formatPattern(now(), DateFormats.UK_DATE_SECOND);
	}

	/** A day heading such as "Fri 01 Jan 2010", with "Today" in front for today. */
	public static String formatDayHeading(FuzzyDate day)
	{
		String text = formatPattern(day, DateFormats.WEEKDAY_DAY_MONTH_YEAR);
		return day.isToday() ? "Today, " + text : text;
	}

	/** No date is given, or the given one is today. */
	public static boolean allowsCurrent(FuzzyDate d)
	{
		return isNullOrSpecial(d) || d.isToday();
	}

	/** Age at death when dod is set, else at the date given. */
	public static String formatAgeAt(FuzzyDate dob, FuzzyDate dod, FuzzyDate at)
	{
		return formatAgeAt(dob, isNullOrSpecial(dod) ? at : dod);
	}

	// ---------------------------------------------------------------- parsing

	private static FuzzyDate parseExact(String text, String pattern, byte type, byte exactness)
	{
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date date = f.parse(text, pos);
		if (date == null || pos.getIndex() != text.length())
			return null;
		FuzzyDate d = new FuzzyDate(type, date.getTime());
		d.exactness = exactness;
		return d;
	}

	/** Patterns tried by parse, each with the type and exactness it gives. */
	private static final Object[][] PARSE_FORMS = {
		{DateFormats.UK_DATE_SECOND, TYPE_DATE_TIME, EXACT},
		{DateFormats.UK_DATE_MINUTE, TYPE_DATE_TIME, EXACT},
		{DateFormats.UK_DATE, TYPE_DATE, EXACT_DAY},
		{DateFormats.ISO_DATETIME_T, TYPE_DATE_TIME, EXACT},
		{DateFormats.ISO_MINUTE_T, TYPE_DATE_TIME, EXACT},
		{DateFormats.ISO_DATETIME, TYPE_DATE_TIME, EXACT},
		{DateFormats.ISO_DATE, TYPE_DATE, EXACT_DAY},
		{DateFormats.DAY_MONTH_NAME_MINUTE, TYPE_DATE_TIME, EXACT},
		{DateFormats.DAY_MONTH_NAME_YEAR, TYPE_DATE, EXACT_DAY},
		{DateFormats.DASH_MONTH_NAME_YEAR, TYPE_DATE, EXACT_DAY},
		{DateFormats.SLASH_MONTH_YEAR, TYPE_DATE, EXACT_MONTH},
		{"yyyy-MM", TYPE_DATE, EXACT_MONTH},
		{DateFormats.MONTH_NAME_YEAR, TYPE_DATE, EXACT_MONTH},
		{DateFormats.YEAR, TYPE_DATE, EXACT_YEAR},
	};

	/**
	 * Parses user or stored text: dd/MM/yyyy [HH:mm[:ss]], yyyy-MM-dd[(T| )HH:mm[:ss]], dd MMM
	 * yyyy [HH:mm], MM/yyyy, yyyy-MM or MMM yyyy (month exact), yyyy (year exact). Null when
	 * nothing matches.
	 */
	public static FuzzyDate parse(String text)
	{
		if (text == null)
			return null;
		String t = text.trim();
		if (t.length() == 0)
			return null;
		for (int i = 0; i < PARSE_FORMS.length; i++)
		{
			Object[] form = PARSE_FORMS[i];
			if (((String) form[0]).length() == DateFormats.YEAR.length() && t.length() != 4)
				continue;
			FuzzyDate d = parseExact(t, (String) form[0], ((Byte) form[1]).byteValue(), ((Byte) form[2]).byteValue());
			if (d != null)
				return d;
		}
		return null;
	}

	/** Parses with a given format, as a date and time; null when the text does not match. */
	public static FuzzyDate parse(String text, SimpleDateFormat format)
	{
		if (text == null)
			return null;
		try
		{
			return fromDate(format.parse(text));
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	public static FuzzyDate parseWithFormat(String text, SimpleDateFormat format)
	{
		return parse(text, format);
	}

	public static FuzzyDate parseSlashDate(String text)
	{
		return parseExact(text.trim(), DateFormats.UK_DATE, TYPE_DATE, EXACT_DAY);
	}

	public static FuzzyDate parseFullDate(String text)
	{
		return parseExact(text.trim(), DateFormats.COMPACT_DATE, TYPE_DATE, EXACT_DAY);
	}

	public static FuzzyDate parseShortDate(String text)
	{
		return parseExact(text.trim(), DateFormats.COMPACT_SHORT_DATE, TYPE_DATE, EXACT_DAY);
	}

	public static FuzzyDate parseCompact(String text)
	{
		return parseShortDate(text);
	}

	/** Parses HH:mm or HH:mm:ss as a time-only value; null when it does not match. */
	public static FuzzyDate parseTime(String text)
	{
		if (text == null)
			return null;
		String t = text.trim();
		FuzzyDate d = parseExact(t, DateFormats.TIME_SECOND, TYPE_TIME, EXACT);
		return (d != null) ? d : parseExact(t, DateFormats.TIME_MINUTE, TYPE_TIME, EXACT);
	}

	public static FuzzyDate parseTimeOnly(String text)
	{
		return parseTime(text);
	}

	/**
	 * Text relative to a date (today when near is null): t or today, +n/-n days, or +n/-n
	 * followed by d, w, m or y; also dd/MM in near's year. Null when nothing matches.
	 */
	public static FuzzyDate parseNear(String text, FuzzyDate near)
	{
		if (text == null)
			return null;
		String t = text.trim().toLowerCase();
		FuzzyDate base = isNullOrSpecial(near) ? today() : dateOnly(near);
		if (t.equals("t") || t.equals("today"))
			return today();
		if (t.length() > 1 && (t.charAt(0) == '+' || t.charAt(0) == '-'))
		{
			int field = Calendar.DATE;
			String number = t.substring(1);
			char unit = t.charAt(t.length() - 1);
			if (Character.isLetter(unit))
			{
				number = t.substring(1, t.length() - 1);
				field = (unit == 'w') ? Calendar.WEEK_OF_YEAR : (unit == 'm') ? Calendar.MONTH : (unit == 'y') ? Calendar.YEAR : (unit == 'd') ? Calendar.DATE : -1;
			}
			if (field < 0 || number.length() == 0)
				return null;
			try
			{
				int amount = Integer.parseInt(number);
				base.add(t.charAt(0) == '-' ? -amount : amount, field);
				return base;
			}
			catch (NumberFormatException e)
			{
				return null;
			}
		}
		return parseExact(t + "/" + base.getYear(), DateFormats.UK_DATE, TYPE_DATE, EXACT_DAY);
	}

	/** True for stored text in a date form; false for a plain (possibly signed) number of millis. */
	public static boolean isFormattedText(String text)
	{
		if (text == null)
			return false;
		String t = text.trim();
		int start = (t.startsWith("-")) ? 1 : 0;
		if (start == t.length())
			return true;
		for (int i = start; i < t.length(); i++)
		{
			if (!Character.isDigit(t.charAt(i)))
				return true;
		}
		return false;
	}

	// ---------------------------------------------------------------- binary form

	/** Fills this value with what writeTo wrote: millis, type, exactness and the adjustment. */
	public void readFrom(DataInput in) throws IOException
	{
		millis = in.readLong();
		type = in.readByte();
		exactness = in.readByte();
		adjustmentStart = in.readLong();
		creationTime = in.readLong();
	}

	public void writeTo(DataOutput out) throws IOException
	{
		out.writeLong(millis);
		out.writeByte(type);
		out.writeByte(exactness);
		out.writeLong(adjustmentStart);
		out.writeLong(creationTime);
	}

	// ---------------------------------------------------------------- instance

	public FuzzyDate copy()
	{
		FuzzyDate c = new FuzzyDate(type, millis);
		c.exactness = exactness;
		c.adjustmentStart = adjustmentStart;
		c.creationTime = creationTime;
		return c;
	}

	public long getTimeValue()
	{
		return millis;
	}

	public long toMillis()
	{
		return millis;
	}

	public long getTimeMillis()
	{
		return millis;
	}

	public long getMillis()
	{
		return millis;
	}

	public long getTime()
	{
		return millis;
	}

	public void setMillis(long millis)
	{
		this.millis = millis;
	}

	public void setTime(long millis)
	{
		this.millis = millis;
	}

	public Date toDate()
	{
		return new Date(millis);
	}

	public byte getType()
	{
		return type;
	}

	public void setType(byte type)
	{
		this.type = type;
	}

	public byte getExactness()
	{
		return exactness;
	}

	public void setExactness(byte exactness)
	{
		this.exactness = exactness;
	}

	public byte getAccuracy()
	{
		return exactness;
	}

	public void setAccuracy(byte accuracy)
	{
		this.exactness = accuracy;
	}

	public boolean isMinDate()
	{
		return millis == MIN_MILLIS;
	}

	public boolean isMaxDate()
	{
		return millis == MAX_MILLIS;
	}

	/** The minimum and maximum sentinels stand for "no date" and "no end". */
	public boolean isSpecialDate()
	{
		return isMinDate() || isMaxDate();
	}

	public boolean isValid()
	{
		return !isSpecialDate();
	}

	// adjustment: a value made from the device clock before the server offset was known

	public boolean hasAdjustment()
	{
		return adjustmentStart != NO_TIME;
	}

	public long getAdjustmentStart()
	{
		return adjustmentStart;
	}

	public void setAdjustmentStart(long adjustmentStart)
	{
		this.adjustmentStart = adjustmentStart;
	}

	public long creationTimeMillis()
	{
		return creationTime;
	}

	public void setCreationTime(long creationTime)
	{
		this.creationTime = creationTime;
	}

	/**
	 * Once the time source knows the server offset, takes the device clock error off this value
	 * and clears the adjustment; otherwise leaves it as it is.
	 */
	public void adjust()
	{
		Timestamped source = timeSource;
		if (hasAdjustment() && source != null && source.isUnset())
		{
			millis -= source.getEpochMillis();
			adjustmentStart = NO_TIME;
			creationTime = NO_TIME;
		}
	}

	// arithmetic in place

	/** Moves this value by amount of a Calendar field (e.g. add(-1, Calendar.DATE)). */
	public void add(int amount, int calendarField)
	{
		millis = addField(millis, calendarField, amount);
	}

	public void addUnits(int amount, int calendarField)
	{
		add(amount, calendarField);
	}

	public void addMillis(long amount)
	{
		millis += amount;
	}

	/** Clears every field smaller than calendarField (Calendar.DATE: midnight; HOUR_OF_DAY: hh:00). */
	public void truncate(int calendarField)
	{
		Calendar c = borrowCalendar();
		c.setTimeInMillis(millis);
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.SECOND, 0);
		if (calendarField != Calendar.MINUTE)
			c.set(Calendar.MINUTE, 0);
		if (calendarField != Calendar.MINUTE && calendarField != Calendar.HOUR_OF_DAY && calendarField != Calendar.HOUR)
			c.set(Calendar.HOUR_OF_DAY, 0);
		if (calendarField == Calendar.MONTH || calendarField == Calendar.YEAR)
			c.set(Calendar.DATE, 1);
		if (calendarField == Calendar.YEAR)
			c.set(Calendar.MONTH, Calendar.JANUARY);
		millis = c.getTimeInMillis();
		releaseCalendar(c);
	}

	// fields

	public int getYear()
	{
		return field(millis, Calendar.YEAR);
	}

	/** Month of the year, 1-12. */
	public int getMonth()
	{
		return field(millis, Calendar.MONTH) + 1;
	}

	public int getDay()
	{
		return field(millis, Calendar.DAY_OF_MONTH);
	}

	public int getHour()
	{
		return field(millis, Calendar.HOUR_OF_DAY);
	}

	public int getMinute()
	{
		return field(millis, Calendar.MINUTE);
	}

	public int getSecond()
	{
		return field(millis, Calendar.SECOND);
	}

	public int getDayOfWeek()
	{
		return field(millis, Calendar.DAY_OF_WEEK);
	}

	public int get(int calendarField)
	{
		return field(millis, calendarField);
	}

	public FuzzyDate timeComponent()
	{
		return timeOnly(this);
	}

	public FuzzyDate dateComponent()
	{
		return dateOnly(this);
	}

	// comparison

	public int compareTo(FuzzyDate other)
	{
		return Long.compare(millis, other.millis);
	}

	public boolean isBefore(FuzzyDate other)
	{
		return millis < other.millis;
	}

	/** Against a date-only value, a date and time counts as after it only on a later day. */
	public boolean isAfter(FuzzyDate other)
	{
		if (other.type == TYPE_DATE && type != TYPE_DATE)
			return dateOnly(this).millis > other.millis;
		return millis > other.millis;
	}

	public boolean isBeforeOrEqual(FuzzyDate other)
	{
		return millis <= other.millis;
	}

	public boolean isAfterOrEqual(FuzzyDate other)
	{
		return millis >= other.millis;
	}

	private long dayStart()
	{
		Calendar c = borrowCalendar();
		c.setTimeInMillis(millis);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long result = c.getTimeInMillis();
		releaseCalendar(c);
		return result;
	}

	/** Day comparisons ignore the time of day. */
	public boolean isSameDay(FuzzyDate other)
	{
		return other != null && dayStart() == other.dayStart();
	}

	public boolean isSameDate(FuzzyDate other)
	{
		return isSameDay(other);
	}

	public boolean isBeforeDate(FuzzyDate other)
	{
		return dayStart() < other.dayStart();
	}

	public boolean isAfterDate(FuzzyDate other)
	{
		return dayStart() > other.dayStart();
	}

	public boolean isBeforeOrOnDate(FuzzyDate other)
	{
		return dayStart() <= other.dayStart();
	}

	public boolean isAfterOrOnDate(FuzzyDate other)
	{
		return dayStart() >= other.dayStart();
	}

	public boolean isToday()
	{
		return isSameDay(now());
	}

	/**
	 * True while the time is still to come, as every caller reads it: a shift or ward stay whose end
	 * is this is still running, a target still applies, an event date this is refused as in the
	 * future, a prescription authorised this is not ready. (isInPast is the time gone by.)
	 */
	public boolean isPast()
	{
		return isFuture();
	}

	public boolean isFuture()
	{
		return millis > nowMillis();
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof FuzzyDate))
			return false;
		FuzzyDate other = (FuzzyDate) o;
		return millis == other.millis && type == other.type;
	}

	@Override
	public int hashCode()
	{
		return Long.hashCode(millis) * 31 + type;
	}

	public String toDisplayString()
	{
		return toString();
	}

	/**
	 * No date: the minimum sentinel, or the maximum one that XmlTag's getDateTime...OrDefault
	 * readers give for an absent attribute (so an unset archive date reads as empty).
	 */
	public boolean isEmpty()
	{
		return isMinDate() || isMaxDate();
	}

	/** Clears the time of day. */
	public void truncate()
	{
		truncate(Calendar.DATE);
	}

	public FuzzyDate toDateOnly()
	{
		return dateOnly(this);
	}

	public FuzzyDate startOfDay()
	{
		return startOfDay(this);
	}

	/** Makes this an exact date and time, so it is shown with its time, and returns it. */
	public FuzzyDate normalize()
	{
		type = TYPE_DATE_TIME;
		exactness = EXACT;
		return this;
	}

	public void setTime(int hour, int minute, int second, int milli)
	{
		setTimeOfDay(hour, minute, second, milli);
	}

	public void addField(int amount, int calendarField)
	{
		add(amount, calendarField);
	}

	public boolean isInPast()
	{
		return millis < nowMillis();
	}

	/** The time as an SQL timestamp literal, e.g. '2010-03-01 10:30:00'. */
	public String quotedTimestampString()
	{
		return "'" + format(DateFormats.ISO_DATETIME) + "'";
	}

	// ---------------------------------------------------------------- further instance members

	/** The time value; some callers read a date's position on a time line. */
	public long position()
	{
		return millis;
	}

	public long getEpochMillis()
	{
		return millis;
	}

	public long toEpochSeconds()
	{
		return millis / 1000L;
	}

	public Date getDate()
	{
		return new Date(millis);
	}

	public void setFromDate(Date date)
	{
		millis = date.getTime();
	}

	/** Calendar.set on this value, e.g. set(Calendar.MILLISECOND, 0). */
	public void set(int calendarField, int value)
	{
		Calendar c = borrowCalendar();
		c.setTimeInMillis(millis);
		c.set(calendarField, value);
		millis = c.getTimeInMillis();
		releaseCalendar(c);
	}

	public void shift(int amount, int calendarField)
	{
		add(amount, calendarField);
	}

	public void addToField(int amount, int calendarField)
	{
		add(amount, calendarField);
	}

	public void addDays(int days)
	{
		add(days, Calendar.DATE);
	}

	public void setDayOffset(int days)
	{
		add(days, Calendar.DATE);
	}

	public void addDurationDays(Long days)
	{
		if (days != null)
			add(days.intValue(), Calendar.DATE);
	}

	public void addHours(int hours)
	{
		add(hours, Calendar.HOUR_OF_DAY);
	}

	public void addMinutes(int minutes)
	{
		add(minutes, Calendar.MINUTE);
	}

	/**
	 * Adds milliseconds; with keepWallClock the local time of day is kept across a daylight
	 * saving change (the zone offset difference is taken back off).
	 */
	public void addMillisChecked(long amount, boolean keepWallClock)
	{
		long before = millis;
		millis += amount;
		if (keepWallClock)
		{
			TimeZone zone = TimeZone.getDefault();
			millis += zone.getOffset(before) - zone.getOffset(millis);
		}
	}

	/** Moves by n units of this value's precision: years, months, or else days. */
	public void seek(int n)
	{
		if (exactness == EXACT_YEAR)
			add(n, Calendar.YEAR);
		else if (exactness == EXACT_MONTH)
			add(n, Calendar.MONTH);
		else
			add(n, Calendar.DATE);
	}

	/** Makes this an exact date and time with no pending adjustment. */
	public void reset()
	{
		type = TYPE_DATE_TIME;
		exactness = EXACT;
		adjustmentStart = NO_TIME;
		creationTime = NO_TIME;
	}

	public void setTimeOfDay(int hour, int minute, int second, int milli)
	{
		Calendar c = borrowCalendar();
		c.setTimeInMillis(millis);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);
		c.set(Calendar.MILLISECOND, milli);
		millis = c.getTimeInMillis();
		releaseCalendar(c);
	}

	public void setHour(int hour)
	{
		set(Calendar.HOUR_OF_DAY, hour);
	}

	/** Day of month and month 1-12, in this value's year. */
	public void setDayMonth(int day, int month)
	{
		set(Calendar.DATE, 1);
		set(Calendar.MONTH, month - 1);
		set(Calendar.DATE, day);
	}

	/** The exactness byte, stored beside the date (e.g. Event's "Xct"). */
	public byte flags()
	{
		return exactness;
	}

	public void setFlags(byte flags)
	{
		exactness = flags;
	}

	public void setPrecision(byte exactness)
	{
		this.exactness = exactness;
	}

	public int depth()
	{
		return getYear();
	}

	/** Calendar month index, 0-11. */
	public int height()
	{
		return getMonth() - 1;
	}

	public int width()
	{
		return getDay();
	}

	/** Known at least to the day. */
	public boolean isWholeDate()
	{
		return exactness <= EXACT_DAY;
	}

	/** Known only to the month or year. */
	public boolean isPartial()
	{
		return exactness == EXACT_MONTH || exactness == EXACT_YEAR;
	}

	public boolean isUnset()
	{
		return isMinDate();
	}

	public boolean isMidnight()
	{
		return getHour() == 0 && getMinute() == 0 && getSecond() == 0 && field(millis, Calendar.MILLISECOND) == 0;
	}

	/** Not in the future and within the last 100 years. */
	public boolean isRecentDate()
	{
		return !isFuture() && millis >= addField(nowMillis(), Calendar.YEAR, -100);
	}

	public boolean isTodayOrLater()
	{
		return dayStart() >= now().dayStart();
	}

	public boolean isInFuture()
	{
		return isFuture();
	}

	/**
	 * The span this value stands for by its precision, as a Pair of FuzzyDates: the whole year for
	 * a year-exact value, the month, the day, or the instant itself.
	 */
	public Pair toRange()
	{
		FuzzyDate start = copy();
		FuzzyDate end;
		if (exactness == EXACT_YEAR)
		{
			start.truncate(Calendar.YEAR);
			end = plus(start, 1, Calendar.YEAR);
		}
		else if (exactness == EXACT_MONTH)
		{
			start.truncate(Calendar.MONTH);
			end = plus(start, 1, Calendar.MONTH);
		}
		else if (exactness == EXACT_DAY || type == TYPE_DATE)
		{
			start.truncate(Calendar.DATE);
			end = plus(start, 1, Calendar.DATE);
		}
		else
		{
			return new Pair(start, copy());
		}
		end.millis -= 1;
		return new Pair(start, end);
	}

	public FuzzyDate getBounds()
	{
		return copy();
	}

	public FuzzyDate toTypedFuzzy()
	{
		return copy();
	}

	public FuzzyDate getDayStart()
	{
		return startOfDay(this);
	}

	public FuzzyDate dateValue()
	{
		return dateOnly(this);
	}

	public boolean isOnOrAfter(FuzzyDate other)
	{
		return millis >= other.millis;
	}

	public boolean isOnOrBefore(FuzzyDate other)
	{
		return millis <= other.millis;
	}

	public boolean isAtOrAfter(FuzzyDate other)
	{
		return isOnOrAfter(other);
	}

	public boolean isAtOrBefore(FuzzyDate other)
	{
		return isOnOrBefore(other);
	}

	public boolean isNotAfter(FuzzyDate other)
	{
		return isOnOrBefore(other);
	}

	public boolean isEarlierThan(FuzzyDate other)
	{
		return isBefore(other);
	}

	public boolean isOlderThan(FuzzyDate other)
	{
		return isBefore(other);
	}

	public boolean isBeforeCutoff(FuzzyDate other)
	{
		return isBefore(other);
	}

	public boolean isOnOrBeforeDate(FuzzyDate other)
	{
		return isBeforeOrOnDate(other);
	}

	public boolean isSameAs(FuzzyDate other)
	{
		return equals(other);
	}

	public boolean sameDayAs(FuzzyDate other)
	{
		return isSameDay(other);
	}

	public boolean matches(FuzzyDate other)
	{
		return isSameDay(other);
	}

	public boolean containsDate(FuzzyDate other)
	{
		return isSameDay(other);
	}

	/** Inclusive at both ends. */
	public boolean isBetween(FuzzyDate start, FuzzyDate end)
	{
		return isOnOrAfter(start) && isOnOrBefore(end);
	}

	public boolean isWithinRange(FuzzyDate start, FuzzyDate end)
	{
		return isBetween(start, end);
	}

	/** True when this value's day shares any instant with start..end. */
	public boolean overlaps(FuzzyDate start, FuzzyDate end)
	{
		FuzzyDate dayStart = startOfDay(this);
		return start.millis <= endOfDay(this).millis && end.millis >= dayStart.millis;
	}

	/** Within toleranceMillis of other, either side. */
	public boolean isWithin(FuzzyDate other, long toleranceMillis)
	{
		return Math.abs(millis - other.millis) <= toleranceMillis;
	}

	/** Inside the window from now to the limit: not after a future limit, not before a past one. */
	public boolean isWithin(FuzzyDate limit)
	{
		return limit.isBefore(now()) ? isOnOrAfter(limit) : isOnOrBefore(limit);
	}

	public String getDayName()
	{
		return format(DateFormats.WEEKDAY_FULL);
	}

	/** dd MMM yyyy HH:mm:ss */
	public String toExactString()
	{
		return format(DateFormats.DAY_MONTH_NAME_SECOND);
	}

	public String toDateTimeString()
	{
		return format(DateFormats.DAY_MONTH_NAME_MINUTE);
	}

	public String toDayMonthShort()
	{
		return format(DateFormats.DAY_MONTH_NAME);
	}

	public String toDayMonthString()
	{
		return format(DateFormats.DAY_MONTH_NAME);
	}

	public String toDayMonthDisplay()
	{
		return format(DateFormats.WEEKDAY_DAY_MONTH);
	}

	public String toDayMonthSlash()
	{
		return format(DateFormats.SLASH_DAY_MONTH);
	}

	public String toDayMonthOrEmpty()
	{
		return isSpecialDate() ? "" : toDayMonthString();
	}

	public String toDayMonthYearString()
	{
		return format(DateFormats.DAY_MONTH_NAME_YEAR);
	}

	/** yyMMdd, as in identity numbers. */
	public String toShortDateString()
	{
		return format(DateFormats.COMPACT_SHORT_DATE);
	}

	/** yyyyMMdd, a key for the day. */
	public String toDateKey()
	{
		return format(DateFormats.COMPACT_DATE);
	}

	public String getDateText()
	{
		return format(this, 1);
	}

	public String getTimeText()
	{
		return toTimeString();
	}

	public String toLocalisedString()
	{
		return toString();
	}

	public String getDescription()
	{
		return toString();
	}

	public String describe()
	{
		return toString();
	}

	public String toDobString()
	{
		return format(this, 1);
	}

	public String toReviewString()
	{
		return format(this, 1);
	}

	public String formatWith(SimpleDateFormat format)
	{
		return format(format);
	}

	/** "Today", "Yesterday" or "Tomorrow" for those days, else the display text. */
	public String toRelativeString()
	{
		long days = Math.round(differenceIn(today(), dateOnly(this), DAY));
		if (isSpecialDate())
			return "";
		if (days == 0)
			return "Today";
		if (days == -1)
			return "Yesterday";
		if (days == 1)
			return "Tomorrow";
		return toString();
	}

	public String toRelativeShort()
	{
		return toRelativeString();
	}

	/** The time alone on reference's day, else the date (with the time when withTime). */
	public String formatWithReference(FuzzyDate reference, boolean withTime)
	{
		if (reference != null && isSameDay(reference))
			return toTimeString();
		return format(withTime ? DateFormats.DAY_MONTH_NAME_MINUTE : DateFormats.DAY_MONTH_NAME_YEAR);
	}

	// text

	public String format(SimpleDateFormat format)
	{
		return format.format(new Date(millis));
	}

	public String format(String pattern)
	{
		return formatPattern(this, pattern);
	}

	/** dd/MM/yyyy, or yyyy / MM/yyyy for year- and month-exact values, HH:mm for a time. */
	public String toShortString()
	{
		if (exactness == EXACT_YEAR)
			return format(DateFormats.YEAR);
		if (exactness == EXACT_MONTH)
			return format(DateFormats.SLASH_MONTH_YEAR);
		if (type == TYPE_TIME)
			return format(DateFormats.TIME_MINUTE);
		return format(DateFormats.UK_DATE);
	}

	public String toDateString()
	{
		return format(this, 1);
	}

	public String toTimeString()
	{
		return format(DateFormats.TIME_MINUTE);
	}

	public String toSlashDateTime()
	{
		return format(DateFormats.UK_DATE_SECOND);
	}

	public String toCompactString()
	{
		return format(DateFormats.COMPACT_SECOND);
	}

	/** Display text by precision (see format(FuzzyDate, int)); sentinels give "". */
	@Override
	public String toString()
	{
		return format(this, 0);
	}
}
