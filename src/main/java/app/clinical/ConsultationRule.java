package app.clinical;

/**
 * Consultation based rule class.
 * 
 * Evaluates the rule against a date of the entry's consultation.
 */
public final class ConsultationRule
  extends ConsultationFilter
{
  //---- EntryFilter ----

  public boolean evaluate(
      final Object consultation,
      final FuzzyDate context)
    throws ReportException
  {
    // The consultation's third date is used as the event date.
    return ConditionEvaluator.evaluate(this, context, getConsultation(consultation).getThirdDate());
  }
}
