package app.clinical;

/**
 * Filters the items of a patient evaluation, first by the item check and then,
 * after compacting the list, by the checked state.
 */
public class RejectFilter extends ManagedEntryFilter
{
	@Override
	protected void applyTo(PatientEvaluation patData, FuzzyDate now) throws ReportException
	{
		ExtendedList list = patData.getItems();
      // The list is compacted between the two passes, so filterListChecked sees the result of the
      // first pass.
      filterList(list, patData);

      list.compact();
      filterListChecked(list, patData);
	}

	/**
	 * The base version logs an invalid call and never matches.
	 */
	public boolean rejects(ColumnMetadata item, FuzzyDate now)
	{
		// Subclasses must override this. The base version matches nothing.
		Log.logInvalidMethod();
		return(false);
	}

   /**
    * Calls rejects().
    */
	@Override
	public boolean evaluate(Object param, FuzzyDate now)
	{
		return rejects((ColumnMetadata)param, now);
	}
}
