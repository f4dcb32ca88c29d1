package app.clinical;

/**
 * Matches only inactive observation items.
 *
 * @see ObservationFilter
 */
public final class NotActiveFilter extends ObservationFilter
{
   /**
    * Matches an observation item if it is not active.
    * <p>
    * @param item Item to match.
    * @param now Not used.
    *
    * @return <code>true</code> when the item matches.
    */
   public boolean isNotActive(ColumnMetadata item, FuzzyDate now)
   {
      // Inactive here means isPinned() is false.
      return (!item.isPinned());
   }

   /**
    * Calls isNotActive().
    */
   @Override
   public boolean evaluate(Object param, FuzzyDate now)
   {
      return isNotActive((ColumnMetadata)param, now);
   }
}
