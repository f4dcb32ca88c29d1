package app.clinical;

import java.util.Arrays;

/**
 * Puts care plans in display order: by name, ignoring case (CarePlan's own order).
 */
public final class CarePlanSorter
{
	private CarePlanSorter()
	{
	}

	/** The plans of the list, sorted, as an array. */
	public static Object[] sort(DataList carePlans)
	{
		Object[] sorted = carePlans.toArray();
		Arrays.sort(sorted);
		return sorted;
	}
}
