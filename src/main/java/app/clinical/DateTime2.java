package app.clinical;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

/**
 * A date and time as some callers name it; every FuzzyDate is one, and the statics delegate to
 * FuzzyDate.
 */
public interface DateTime2 extends BaseDate
{
	static FuzzyDate now()
	{
		return FuzzyDate.now();
	}

	static FuzzyDate today()
	{
		return FuzzyDate.today();
	}

	static FuzzyDate currentTime()
	{
		return FuzzyDate.now();
	}

	static FuzzyDate maxValue()
	{
		return FuzzyDate.maxValue();
	}

	static FuzzyDate minimumDate()
	{
		return FuzzyDate.minValue();
	}

	static FuzzyDate nullDate()
	{
		return FuzzyDate.nullDate();
	}

	static FuzzyDate fromMillis(long millis)
	{
		return FuzzyDate.fromMillis(millis);
	}

	static FuzzyDate fromTimestamp(Timestamp timestamp)
	{
		return FuzzyDate.fromDate(timestamp);
	}

	static FuzzyDate create(int amount, int calendarField)
	{
		return FuzzyDate.offsetFromNow(amount, calendarField);
	}

	static FuzzyDate fromNow(int amount, int calendarField)
	{
		return FuzzyDate.offsetFromNow(amount, calendarField);
	}

	static FuzzyDate ofDate(int amount, int calendarField)
	{
		return FuzzyDate.ofDate(amount, calendarField);
	}

	static FuzzyDate offsetFromNow(int amount, int calendarField)
	{
		return FuzzyDate.offsetFromNow(amount, calendarField);
	}

	static FuzzyDate timeOfDay(int hour, int minute)
	{
		return FuzzyDate.timeOfDay(hour, minute);
	}

	static FuzzyDate copyOf(BaseDate date)
	{
		return FuzzyDate.copyOf((FuzzyDate) date);
	}

	static FuzzyDate combine(BaseDate date, BaseDate time)
	{
		return FuzzyDate.combine((FuzzyDate) date, time);
	}

	static FuzzyDate dateOnly(BaseDate date)
	{
		return FuzzyDate.dateOnly((FuzzyDate) date);
	}

	static FuzzyDate dateOf(BaseDate date)
	{
		return FuzzyDate.dateOnly((FuzzyDate) date);
	}

	static FuzzyDate toDateOnly(BaseDate date)
	{
		return FuzzyDate.dateOnly((FuzzyDate) date);
	}

	static FuzzyDate toTimeOnly(BaseDate date)
	{
		return FuzzyDate.timeOnly((FuzzyDate) date);
	}

	/** A copy of date moved by days. */
	static FuzzyDate addDays(BaseDate date, int days)
	{
		return FuzzyDate.plus((FuzzyDate) date, days, java.util.Calendar.DATE);
	}

	static boolean isNullOrSpecial(BaseDate date)
	{
		return FuzzyDate.isNullOrSpecial((FuzzyDate) date);
	}

	static boolean isNullDate(BaseDate date)
	{
		return FuzzyDate.isUnset((FuzzyDate) date);
	}

	static boolean isValid(BaseDate date)
	{
		return FuzzyDate.isValid((FuzzyDate) date);
	}

	static boolean isMaxValue(BaseDate date)
	{
		return FuzzyDate.isMaxValue((FuzzyDate) date);
	}

	static long daysBetween(BaseDate a, BaseDate b, long unitMillis)
	{
		return FuzzyDate.between(a, b, unitMillis);
	}

	static long unitsBetween(BaseDate a, BaseDate b, long unitMillis)
	{
		return FuzzyDate.between(a, b, unitMillis);
	}

	static long difference(BaseDate a, BaseDate b, long unitMillis)
	{
		return FuzzyDate.between(a, b, unitMillis);
	}

	static String format(BaseDate date, int style)
	{
		return FuzzyDate.format((FuzzyDate) date, style);
	}

	static String ofDate(BaseDate date, int style)
	{
		return FuzzyDate.format((FuzzyDate) date, style);
	}

	static String formatDateStyle(BaseDate date, int style)
	{
		return FuzzyDate.format((FuzzyDate) date, style);
	}

	static String formatDate(BaseDate date)
	{
		return FuzzyDate.formatDate((FuzzyDate) date);
	}

	static String formatDayHeading(BaseDate day)
	{
		return FuzzyDate.formatDayHeading((FuzzyDate) day);
	}

	static String nowString()
	{
		return FuzzyDate.nowString();
	}

	static String nowTimestampString()
	{
		return FuzzyDate.nowTimestampString();
	}

	static FuzzyDate parseTime(String text)
	{
		return FuzzyDate.parseTime(text);
	}

	/** Parses with format, as a date-only value; null when the text does not match. */
	static FuzzyDate parseDate(String text, SimpleDateFormat format)
	{
		FuzzyDate d = FuzzyDate.parse(text, format);
		return (d == null) ? null : FuzzyDate.dateOnly(d);
	}

	static FuzzyDate parseDateTime(String text, SimpleDateFormat format)
	{
		return FuzzyDate.parse(text, format);
	}

	static CalendarPool calendarSource()
	{
		return FuzzyDate.calendarSource();
	}

	static Timestamped getTimeSource()
	{
		return FuzzyDate.getTimeSource();
	}
}
