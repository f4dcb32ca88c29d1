package app.clinical;

/**
 * A date and time as some callers name it; every FuzzyDate is one, and the statics delegate to
 * FuzzyDate.
 */
public interface DateTime extends DateLike, DateTime2
{
	static FuzzyDate now()
	{
		return FuzzyDate.now();
	}

	/** A copy of date moved by amount of a Calendar field. */
	static FuzzyDate add(BaseDate date, int amount, int calendarField)
	{
		return FuzzyDate.plus((FuzzyDate) date, amount, calendarField);
	}

	static FuzzyDate unset()
	{
		return FuzzyDate.unset();
	}

	static FuzzyDate blank()
	{
		return FuzzyDate.unset();
	}

	static FuzzyDate dateOf(BaseDate date)
	{
		return FuzzyDate.dateOnly((FuzzyDate) date);
	}

	static boolean isEmpty(BaseDate date)
	{
		return FuzzyDate.isEmpty((FuzzyDate) date);
	}

	static boolean allowsCurrent(BaseDate date)
	{
		return FuzzyDate.allowsCurrent((FuzzyDate) date);
	}

	static String format(BaseDate date, int style)
	{
		return FuzzyDate.format((FuzzyDate) date, style);
	}

	static String formatAge(BaseDate dob, BaseDate dod)
	{
		return FuzzyDate.formatAge((FuzzyDate) dob, (FuzzyDate) dod);
	}

	static String formatAgeAt(BaseDate dob, BaseDate dod, BaseDate at)
	{
		return FuzzyDate.formatAgeAt((FuzzyDate) dob, (FuzzyDate) dod, (FuzzyDate) at);
	}

	static String nowString()
	{
		return FuzzyDate.nowString();
	}

	/** Milliseconds from a to b. */
	static long difference(BaseDate a, BaseDate b)
	{
		return FuzzyDate.millisBetween(a, b);
	}

	/** Whole units of unitMillis from a to b. */
	static long unitsBetween(BaseDate a, BaseDate b, long unitMillis)
	{
		return FuzzyDate.between(a, b, unitMillis);
	}
}
