/*
 * Gives FuzzyDate's factories, tests, formatters and parsers a second set of names. Every method
 * hands straight to a FuzzyDate static, so the behaviour lives there, and several names here share
 * one target. The only added logic is in parseDate, which strips the time from a successful parse.
 * The class holds no state and its calls need no order.
 */
package app.clinical;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

/**
 * A date and time: static helpers on FuzzyDate under the name some callers use.
 */
public final class DateTime2
{
	public static FuzzyDate now()
	{
		return FuzzyDate.now();
	}

	public static FuzzyDate today()
	{
		return FuzzyDate.today();
	}

	public static FuzzyDate currentTime()
	{
		return FuzzyDate.now();
	}

	public static FuzzyDate maxValue()
	{
		return FuzzyDate.maxValue();
	}

	public static FuzzyDate minimumDate()
	{
		return FuzzyDate.minValue();
	}

	public static FuzzyDate nullDate()
	{
		return FuzzyDate.nullDate();
	}

	public static FuzzyDate fromMillis(long millis)
	{
		return FuzzyDate.fromMillis(millis);
	}

	public static FuzzyDate fromTimestamp(Timestamp timestamp)
	{
		// A Timestamp is a java.util.Date subclass, so it goes through FuzzyDate's general date
		// factory.
		return FuzzyDate.fromDate(timestamp);
	}

	public static FuzzyDate create(int amount, int calendarField)
	{
		// Shares its target with fromNow and offsetFromNow. The int-pair ofDate below takes the
		// same parameters but goes to a different FuzzyDate method.
		return FuzzyDate.offsetFromNow(amount, calendarField);
	}

	public static FuzzyDate fromNow(int amount, int calendarField)
	{
		return FuzzyDate.offsetFromNow(amount, calendarField);
	}

	public static FuzzyDate ofDate(int amount, int calendarField)
	{
		return FuzzyDate.ofDate(amount, calendarField);
	}

	public static FuzzyDate offsetFromNow(int amount, int calendarField)
	{
		return FuzzyDate.offsetFromNow(amount, calendarField);
	}

	public static FuzzyDate timeOfDay(int hour, int minute)
	{
		return FuzzyDate.timeOfDay(hour, minute);
	}

	public static FuzzyDate copyOf(FuzzyDate date)
	{
		return FuzzyDate.copyOf(date);
	}

	public static FuzzyDate combine(FuzzyDate date, FuzzyDate time)
	{
		return FuzzyDate.combine(date, time);
	}

	public static FuzzyDate dateOnly(FuzzyDate date)
	{
		return FuzzyDate.dateOnly(date);
	}

	public static FuzzyDate dateOf(FuzzyDate date)
	{
		return FuzzyDate.dateOnly(date);
	}

	public static FuzzyDate toDateOnly(FuzzyDate date)
	{
		return FuzzyDate.dateOnly(date);
	}

	public static FuzzyDate toTimeOnly(FuzzyDate date)
	{
		return FuzzyDate.timeOnly(date);
	}

	/** A copy of date moved by days. */
	public static FuzzyDate addDays(FuzzyDate date, int days)
	{
		// Same as FuzzyDate.plus with Calendar.DATE, the day-of-month field, as the unit; for
		// example addDays(d, 3) equals plus(d, 3, Calendar.DATE).
		return FuzzyDate.plus(date, days, java.util.Calendar.DATE);
	}

	public static boolean isNullOrSpecial(FuzzyDate date)
	{
		return FuzzyDate.isNullOrSpecial(date);
	}

	public static boolean isNullDate(FuzzyDate date)
	{
		// Goes to FuzzyDate.isUnset, not to a comparison with nullDate() above.
		return FuzzyDate.isUnset(date);
	}

	public static boolean isValid(FuzzyDate date)
	{
		return FuzzyDate.isValid(date);
	}

	public static boolean isMaxValue(FuzzyDate date)
	{
		return FuzzyDate.isMaxValue(date);
	}

	/**
	 * Despite the name, the unit is the caller's: unitMillis decides it, so 86400000 gives days.
	 * unitsBetween and difference share this target.
	 */
	public static long daysBetween(FuzzyDate a, FuzzyDate b, long unitMillis)
	{
		return FuzzyDate.between(a, b, unitMillis);
	}

	public static long unitsBetween(FuzzyDate a, FuzzyDate b, long unitMillis)
	{
		return FuzzyDate.between(a, b, unitMillis);
	}

	public static long difference(FuzzyDate a, FuzzyDate b, long unitMillis)
	{
		return FuzzyDate.between(a, b, unitMillis);
	}

	public static String format(FuzzyDate date, int style)
	{
		return FuzzyDate.format(date, style);
	}

	/**
	 * Overloads the int-pair ofDate above, but it formats rather than builds and returns text, as
	 * format does.
	 */
	public static String ofDate(FuzzyDate date, int style)
	{
		return FuzzyDate.format(date, style);
	}

	public static String formatDateStyle(FuzzyDate date, int style)
	{
		return FuzzyDate.format(date, style);
	}

	public static String formatDate(FuzzyDate date)
	{
		return FuzzyDate.formatDate(date);
	}

	public static String formatDayHeading(FuzzyDate day)
	{
		return FuzzyDate.formatDayHeading(day);
	}

	public static String nowString()
	{
		return FuzzyDate.nowString();
	}

	public static String nowTimestampString()
	{
		return FuzzyDate.nowTimestampString();
	}

	public static FuzzyDate parseTime(String text)
	{
		return FuzzyDate.parseTime(text);
	}

	/** Parses with format, as a date-only value; null when the text does not match. */
	public static FuzzyDate parseDate(String text, SimpleDateFormat format)
	{
		FuzzyDate d = FuzzyDate.parse(text, format);
		// Only a successful parse is stripped to its date part; a text that does not match stays
		// null and never reaches dateOnly.
		return (d == null) ? null : FuzzyDate.dateOnly(d);
	}

	public static FuzzyDate parseDateTime(String text, SimpleDateFormat format)
	{
		return FuzzyDate.parse(text, format);
	}

	public static CalendarPool calendarSource()
	{
		return FuzzyDate.calendarSource();
	}

	public static Timestamped getTimeSource()
	{
		return FuzzyDate.getTimeSource();
	}
}
