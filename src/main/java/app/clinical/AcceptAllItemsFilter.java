/*
 * Procedure filter whose check returns true for any item and date, so evaluate passes every item
 * through.
 */
package app.clinical;

/**
 * Matches all items.
 * <p>
 *
 */
public final class AcceptAllItemsFilter extends ProcedureFilter
{
   public boolean accepts(EntityFields item, FuzzyDate now)
   {
      return (true);
   }

   /**
    * Calls accepts().
    */
   @Override
   public boolean evaluate(Object param, FuzzyDate now)
   {
      return accepts((EntityFields)param, now);
   }
}
