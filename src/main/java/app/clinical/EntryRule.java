package app.clinical;

/**
 * Reading filter that applies only the type filter.
 */
public final class EntryRule
  extends BloodPressureFilter
{
  //---- Initializers ----
  
  /**
   * Extract property values from the rule definition.
   */
  public void init()
  {
    final ConsultationRow rule = getRuleDefinition();
    // There are no other properties, so the type filter starts at offset 0.
    load(rule, 0);
  }
  
  //---- ManagedEntryFilter ----
  
  /**
   * ReportFilter - test the observation.
   */
  protected void applyTo(
      final PatientEvaluation evaluation, 
      final FuzzyDate context)
  {
    // Only the type filter runs, so every reading of the type is kept and nothing is thrown.
    filterByType(evaluation.getItems(), evaluation);
  }

  //---- EntryFilter ----
  
  /**
   * Not used; reports an unexpected call.
   */
  public boolean evaluateReading(
      final ClinicalRecord reading, 
      final FuzzyDate context)
  {
    Log.unexpectedCall();
    return false;
  }
  
  /**
   * Not used; reports an unexpected call.
   */
  public boolean evaluate(
      Object entry, 
      FuzzyDate context)
  {
    return evaluateReading((ClinicalRecord) entry, context);
  }
}
