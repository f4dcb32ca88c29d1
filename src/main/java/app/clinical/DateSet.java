package app.clinical;

import java.util.HashSet;

/**
 * A set of calendar days; a date is in the set when its day is, whatever its time.
 */
public class DateSet
{
	private final HashSet days = new HashSet();

	public void add(FuzzyDate date)
	{
		days.add(FuzzyDate.dateOnly(date).toDateKey());
	}

	public boolean contains(FuzzyDate date)
	{
		return date != null && days.contains(FuzzyDate.dateOnly(date).toDateKey());
	}

	public int size()
	{
		return days.size();
	}
}
