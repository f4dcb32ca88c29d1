package app.clinical;

/**
 * Removes unflagged clinical items.
 *
 * @see ObservationFilter
 */
public final class FlagFilter extends ObservationFilter
{
   /**
    * Matches a clinical item if it is flagged.
    * <p>
    * @param item Item to match.
    * @param now Not used.
    *
    * @return <code>true</code> when the item matches.
    */
   public boolean hasFlag(ColumnMetadata item, FuzzyDate now)
   {
      // An item counts as flagged exactly when isEditable2() returns true.
      return (item.isEditable2());
   }

   /**
    * Calls hasFlag().
    */
   @Override
   public boolean evaluate(Object param, FuzzyDate now)
   {
      return hasFlag((ColumnMetadata)param, now);
   }
}
