package app.clinical;

/**
 * Matches all items.
 *
 * @see ManagedEntryFilter
 */
public final class AlwaysAcceptFilter extends ManagedEntryFilter
{
   /**
    * Always matches.
    * <p>
    * @param item Not used.
    * @param now Not used.
    *
    * @return <code>true</code> always.
    */
   public boolean accepts(ColumnMetadata item, FuzzyDate now)
   {
      return (true);
   }

   /**
    * Calls accepts().
    */
   @Override
   public boolean evaluate(Object param, FuzzyDate now)
   {
      // The cast still runs, so a param that is not ColumnMetadata throws even though accepts
      // ignores it.
      return accepts((ColumnMetadata)param, now);
   }
}
