package app.clinical;

/**
 * The time a care plan runs for: from its start until its end, open-ended when it has none.
 */
public final class CarePlanPeriod
{
	private final FuzzyDate start;
	private final FuzzyDate end;

	public CarePlanPeriod(FuzzyDate start, FuzzyDate end)
	{
		this.start = start;
		this.end = end;
	}

	/** True when date is on or after the start and before the end. */
	public boolean includes(FuzzyDate date)
	{
		if (start != null && date.isBefore(start))
			return false;
		return end == null || date.isBefore(end);
	}
}
