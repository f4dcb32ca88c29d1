package app.clinical;

/**
 * A date and time: static helpers on FuzzyDate under the name some callers use.
 */
public final class DateTime
{
	public static FuzzyDate now()
	{
		return FuzzyDate.now();
	}

	/** A copy of date moved by amount of a Calendar field. */
	public static FuzzyDate add(FuzzyDate date, int amount, int calendarField)
	{
		return FuzzyDate.plus(date, amount, calendarField);
	}

	public static FuzzyDate unset()
	{
		return FuzzyDate.unset();
	}

	public static FuzzyDate blank()
	{
		return FuzzyDate.unset();
	}

	public static FuzzyDate dateOf(FuzzyDate date)
	{
		return FuzzyDate.dateOnly(date);
	}

	public static boolean isEmpty(FuzzyDate date)
	{
		return FuzzyDate.isEmpty(date);
	}

	public static boolean allowsCurrent(FuzzyDate date)
	{
		return FuzzyDate.allowsCurrent(date);
	}

	public static String format(FuzzyDate date, int style)
	{
		return FuzzyDate.format(date, style);
	}

	public static String formatAge(FuzzyDate dob, FuzzyDate dod)
	{
		return FuzzyDate.formatAge(dob, dod);
	}

	public static String formatAgeAt(FuzzyDate dob, FuzzyDate dod, FuzzyDate at)
	{
		return FuzzyDate.formatAgeAt(dob, dod, at);
	}

	public static String nowString()
	{
		return FuzzyDate.nowString();
	}

	/** Milliseconds from a to b. */
	public static long difference(FuzzyDate a, FuzzyDate b)
	{
		return FuzzyDate.millisBetween(a, b);
	}

	/** Whole units of unitMillis from a to b. */
	public static long unitsBetween(FuzzyDate a, FuzzyDate b, long unitMillis)
	{
		return FuzzyDate.between(a, b, unitMillis);
	}
}
