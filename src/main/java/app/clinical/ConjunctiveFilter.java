package app.clinical;

/**
 * Accepts items that pass both the code check and the checked-state check.
 */
public final class ConjunctiveFilter extends ManagedEntryFilter
{
	public boolean acceptsAll(ColumnMetadata item, FuzzyDate now) throws ReportException
	{
		// The && short-circuits, so matchesChecked runs only when the code matches. now is not
		// consulted.
		return (matchesCode(item) && matchesChecked(item));
	}

   /**
    * Calls acceptsAll().
    */
   @Override
   public boolean evaluate(Object param, FuzzyDate now) throws ReportException
   {
      return acceptsAll((ColumnMetadata)param, now);
   }
}
