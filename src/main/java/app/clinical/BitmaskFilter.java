package app.clinical;

/**
 * Matches an episode row to the <i>reviewDue</i> or <i>active</i> flags or
 * any combination thereof.
 *
 */
public final class BitmaskFilter extends RecordFilter2
{
	@Override
	public void apply(Patient item, FuzzyDate now, PatientEvaluation evaluations)
	{
		ConsultationRow row = getRow();
		// Bit 1 selects due, 2 complete and 4 inactive. For example, 5 selects due or inactive,
		// and 0 accepts nothing.
		int selectedFlags = row.getIndex(0);
		boolean selectedDue = ((selectedFlags & 1) > 0);
		boolean selectedComplete = ((selectedFlags & 2) > 0);
		boolean selectedInactive = ((selectedFlags & 4) > 0);
		boolean accept = false;
		boolean itemDue = item.isPending();
		boolean itemComplete = item.isComplete();
		// Inactive means not pending, so a complete, non-pending item can match on either the
		// complete bit or the inactive bit.
		boolean itemInactive = !itemDue;
		// Can only accept Due and Not Completed
		// or Completed
		// or Not Due
		accept = (selectedDue && itemDue && !itemComplete) ||
					(selectedComplete && itemComplete) ||
					(selectedInactive && itemInactive);
	   evaluations.addEntryFlag(row, accept);
	}
}
