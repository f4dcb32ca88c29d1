package app.clinical;

/**
 * Matches consultations against a certain date.
 */
public final class ConsultationDateFilter extends EpisodeFilter
{
   /**
    * Matches a consultation date against the filter row.
    * <p>
    * @param record Consultation to match.
    * @param now The current date.
    *
    * @return <code>true</code> when the record matches.
    */
   public boolean matchesConsultation(ItemRecord record, FuzzyDate now) throws ReportException
   {
      // The date compared is the record's getValueType(). The comparison rule comes from the
      // filter row, and ReportException from the evaluator propagates.
      FuzzyDate consulDate = record.getValueType();
      return (ConditionEvaluator.evaluateEntry(getRow(), now, consulDate));
   }

   /**
    * Calls matchesConsultation().
    */
   @Override
   public boolean evaluate(Object param, FuzzyDate now) throws ReportException
   {
      return matchesConsultation((ItemRecord)param, now);
   }
}
