package app.clinical;

/**
 * A stored date stamp: static helpers on FuzzyDate under the name some callers use.
 */
public final class DateStamp
{
	/** The value as a FuzzyDate (see FuzzyDate.from); null for null. */
	public static FuzzyDate valueOf(Object value)
	{
		return FuzzyDate.from(value);
	}

	public static FuzzyDate from(Object value)
	{
		return FuzzyDate.from(value);
	}
}
