/*
 * Medication filter that matches items against three selection bits in the row's first index;
 * matchesFlagBits is static so other filters can reuse this check with their own row.
 */
package app.clinical;

/**
 * Checks the content flags.
 *
 */
public final class ContentFlagFilter extends ManagedMedicationFilter
{
	public boolean matchesFlags(ListableItem item, FuzzyDate now)
	{
		return(matchesFlagBits(item, getRow()));
	}

	public static boolean matchesFlagBits(ListableItem item, ConsultationRow row)
	{
		int flags = row.getIndex(0);
		boolean selectedNew = ((flags&1) > 0);
		boolean selectedChanged = ((flags&2) > 0);
		boolean selectedOld = ((flags&4) > 0);

		boolean itemChanged = item.isFlagged();
		boolean itemOld = item.isPinned();
		// New means neither pinned nor flagged; e.g. flags 5 (1+4) accept new and pinned items,
		// but not items that are only flagged.
		boolean itemNew = !itemOld && !itemChanged;
		// Can only accept selected New or selected Changed or selected Old
		return((selectedChanged && itemChanged) ||
					(selectedOld && itemOld) ||
					(selectedNew && itemNew));
	}

   /**
    * Calls matchesFlags().
    */
   @Override
   public boolean evaluate(Object param, FuzzyDate now)
   {
      return matchesFlags((ListableItem)param, now);
   }
}
