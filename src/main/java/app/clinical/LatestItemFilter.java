package app.clinical;

import java.util.Collections;

/**
 * Sorts the matching items and records the most recent one as the pivot,
 * then compacts the collection.
 */
public class LatestItemFilter extends CachedLookupFilter
{
	@Override
	protected void applyTo(PatientEvaluation patData, FuzzyDate now) throws ReportException
	{
		super.applyTo(patData, now);
		ExtendedList list = patData.getItems();
		// Sorts patData's own list in place with the date-time comparator.
		Collections.sort(list, ItemComparators.dateTimeComparator);
		int size = list.size();
		ColumnMetadata last = null;
		if (!list.isEmpty())
		{
			// The last item after sorting is the latest
			last = (ColumnMetadata)list.get(size-1);
		}
		// An empty list sets the pivot to null, clearing any earlier pivot.
		patData.setPivot(last);
		// Compacts only after the pivot has been taken from the sorted list.
		list.compact();
	}
}
