package app.clinical;

/**
 * A stored date stamp as some callers name it; every FuzzyDate is one.
 */
public interface DateStamp extends BaseDate
{
	/** The value as a FuzzyDate (see FuzzyDate.from); null for null. */
	static FuzzyDate valueOf(Object value)
	{
		return FuzzyDate.from(value);
	}

	static FuzzyDate from(Object value)
	{
		return FuzzyDate.from(value);
	}
}
