package app.clinical;

/**
 * Matches identities against a certain date.
 *
 */
public final class ItemEndDateFilter extends ProcedureFilter
{
   /**
    * Matches an identity date against the filter row.
    * <p>
    * @param item Identity to match.
    * @param now The current date.
    *
    * @return <code>true</code> when the record matches.
    */
   public boolean matchesEndDate(EntityFields item, FuzzyDate now) throws ReportException
   {
      FuzzyDate itemDate = item.getSourceType();
      return (ConditionEvaluator.evaluateEntry(getRow(), now, itemDate));
   }

   /**
    * Calls matchesEndDate().
    */
   @Override
   public boolean evaluate(Object param, FuzzyDate now) throws ReportException
   {
      return matchesEndDate((EntityFields)param, now);
   }
}
