package app.clinical;

/**
 * Turns a date into a float position on a time axis.
 */
public final class FloatConverter
{
	private FloatConverter()
	{
	}

	/** The date's milliseconds as a float (about two minutes' resolution at today's dates). */
	public static float toFloat(FuzzyDate date)
	{
		return (float) date.getTimeValue();
	}
}
