package app.clinical;

/**
 * Rule that evaluates its condition against the patient details.
 */
public final class SimpleEvaluationRule
  extends ReportFilter
{
  //---- EntryFilter ----
  
  /**
   * Perform the filter test and add the result to <var>evaluation</var>.
   */
  public void apply(
      final Patient details,
      final FuzzyDate context,
      final PatientEvaluation evaluation)
    throws ReportException
  {
    final ConsultationRow rule = getRuleDefinition();
    final FuzzyDate items = details.getStatusFlags();
    // The condition is tested once against the status flags, not per item, and a single flag entry
    // is recorded.
    final boolean itemResult = ConditionEvaluator.evaluate(this, context, items);
    evaluation.addEntryFlag(rule, itemResult);
  }
}
