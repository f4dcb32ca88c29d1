package app.clinical;

import java.util.List;

/**
 * Intermediate filtering rule base class.
 */
public abstract class CriterionBase extends RuleFilter
{
  /**
   * @param details a set of linked records from the database
   * @return a list of entries of this type and its subclasses from <var>details</var>
   */
  public abstract List getEntries(
      final Patient details);
  
  /**
   * Test an entry against the filter.
   * 
   * @param entry the entry to test
   * @param context the context of the test
   * @return true iff the entry passes the filter
   * @throws ReportException
   */
  public abstract boolean evaluate(
      final Object entry,
      final FuzzyDate context)
    throws ReportException;
  
  //---- EntryFilter ----
  
  /**
   * Load the filter items, perform the filter tests, and add the result
   * to <var>evaluation</var>.
   */
  public void apply(
      final Patient details, 
      final FuzzyDate context,
      final PatientEvaluation evaluation)
    throws ReportException
  {
    // Items are loaded first so the filtering step has something to work on.
    evaluation.loadItems(this);
    // Subclasses override applyTo to change only the filtering step, while loading and recording
    // keep this order.
    applyTo(evaluation, context);
    // This is recorded after filtering, so the entry holds only the items that passed.
    evaluation.addEntryWithCurrentItems(getRuleDefinition());
  }
  
  //---- ManagedEntryFilter ----
  
  protected void applyTo(
      final PatientEvaluation evaluation,
      final FuzzyDate context)
    throws ReportException
  {
    evaluation.filterItems(this, context);
  }
}
