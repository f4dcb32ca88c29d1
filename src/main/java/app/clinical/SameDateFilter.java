package app.clinical;

/**
 * Rejects records not on the same date (or after) the earliest in the
 * collection.
 */
public final class SameDateFilter extends RejectFilter
{
	@Override
	protected void applyTo(PatientEvaluation patData, FuzzyDate now) throws ReportException
	{
		// The first match is found on a copy, so loading and filtering do not change patData's own
		// items.
		PatientEvaluation copy = patData.copy();
		copy.loadItems(this);
		super.applyTo(copy, now);
		ExtendedList list = copy.getItems();
		if (!list.isEmpty())
		{
			// Keep only the items on or after the date of the first match
			ColumnMetadata first = (ColumnMetadata)list.get(0);
			// The date of the first item left in the filtered copy is the cutoff. This depends on
			// the copy's order.
			FuzzyDate autoDate = first.getConsultationI().getConDateUdk();
			list = patData.getItems();
			int size = list.size();
			// Capacity is the full size, since every item may be kept.
			ExtendedList condensedList = patData.newItemListWithCapacity(size);
			for (int i = 0; i < size; i++)
			{
				ColumnMetadata item = (ColumnMetadata)list.get(i);
				FuzzyDate sourceDate = item.getConsultationI().getConDateUdk();
				// Accept same date or later
				if (!sourceDate.isBefore(autoDate))
					condensedList.add(item);
			}
			list.addAllFrom(condensedList);
		}
	}
}
