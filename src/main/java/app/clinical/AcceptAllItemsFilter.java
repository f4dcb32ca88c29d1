package app.clinical;

/**
 * Matches all items.
 * <p>
 *
 */
public final class AcceptAllItemsFilter extends ProcedureFilter
{
   public boolean accepts(EntityFields item, Cursor2 now)
   {
      return (true);
   }

   /**
    * Calls accepts().
    */
   @Override
   public boolean evaluate(Object param, Cursor2 now)
   {
      return accepts((EntityFields)param, now);
   }
}
