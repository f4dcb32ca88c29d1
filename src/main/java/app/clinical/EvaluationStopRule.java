package app.clinical;

/**
 * Rule that tests the number of combinations and drops the items when it
 * does not match.
 */
public final class EvaluationStopRule
  extends ConsultationFilter
{
  //---- ConsultationFilter ----
  
  public void apply(
      final Patient details, 
      final FuzzyDate context,
      final PatientEvaluation evaluation)
    throws ReportException
  {
    final ConsultationRow rule = getRuleDefinition();
    final int count = evaluation.countCombinations();
    final boolean stop = ConditionEvaluator.matchesValue(count, rule);
    // The flag is recorded whether or not the count matches.
    evaluation.addEntryFlag(rule, stop);
    if (!stop) {
      final ExtendedList items = evaluation.getItems();
      if (items != null) {
        // When the count does not match, the items are dropped (removeAtIndex clears the whole
        // list); a null item list is left alone.
        items.removeAtIndex(0);
      }
    }
  }

  //---- ConsultationFilter ----
  
  public boolean evaluate(
      final Object consultation,
      final FuzzyDate context)
  {
    Log.unexpectedCall();
    return false;
  }
}
