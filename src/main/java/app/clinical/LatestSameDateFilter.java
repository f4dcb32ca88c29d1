package app.clinical;

/**
 * Only leaves the latest item in the collection if it falls on or after the earliest item
 * that has already passed the filter conditions.
 */
public final class LatestSameDateFilter extends LatestItemFilter
{
	@Override
	protected void applyTo(PatientEvaluation patData, FuzzyDate now) throws ReportException
	{
		// The filter runs on a copy, so patData's items are not re-sorted or compacted here.
		PatientEvaluation copy = patData.copy();
		copy.loadItems(this);
		super.applyTo(copy, now);
		ExtendedList list = copy.getItems();
		if (!list.isEmpty())
		{
			// Check the single pivot
			ColumnMetadata first = (ColumnMetadata)list.get(0);
			// The cutoff date is the first item of the filtered, sorted copy.
			FuzzyDate autoDate = first.getConsultationI().getConDateUdk();
			ColumnMetadata pivot = (ColumnMetadata)patData.getPivot();
			if (pivot != null) // May not have been assigned
			{
				FuzzyDate sourceDate = pivot.getConsultationI().getConDateUdk();
				// Remove if not same date or later
				if (sourceDate.isBefore(autoDate))
					patData.getItems().removeAtIndex(0);
			}
		}
	}
}
