/*
 * Medication filter that passes an item only when it meets the row's flag bits and its sort order
 * is among the ids read from column 1 onward.
 */
package app.clinical;

/**
 * Matches content items (medications or codes) against the selected ids.
 *
 */
public final class ContentIdFilter extends ManagedMedicationFilter
{
	public boolean matchesIds(ListableItem item, FuzzyDate now)
	{
		if (!ContentFlagFilter.matchesFlagBits(item, getRow()))
			return (false);
		if (containsId(item) == false)
			return (false);
		return (true);
	}

	private boolean containsId(ListableItem item)
	{
		ConsultationRow row = getRow();
		ValueSet keys = new ValueSet();
		// Column 0 holds the flag bits, so ids start at 1; the set is rebuilt on each call.
		for (int i = 1; i < row.getCount(); i++)
		{
			long key = row.getTimestamp(i);
			keys.add(new Long(key));
		}
		long id = item.getSortOrder();
		return (keys.contains(new Long(id)));
	}

   /**
    * Calls matchesIds().
    */
   @Override
   public boolean evaluate(Object param, FuzzyDate now)
   {
      return matchesIds((ListableItem)param, now);
   }
}
