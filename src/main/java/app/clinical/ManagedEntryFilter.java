package app.clinical;

import java.util.List;

/**
 * Abstract class for managed entry filters.
 */
public abstract class ManagedEntryFilter extends CriterionBase
{
  /**
   * Return a new entry filter instance, if <var>rule</var> defines one.
   * 
   * @param rule the rule
   */
  public static RuleFilter create(ConsultationRow rule)
  {
    // The long start time is narrowed to int before matching, so only codes 1001 to 1004 produce a
    // filter here.
    switch((int) rule.getStartTime()) {
      case 1001:
      {
        return new AlwaysAcceptFilter();
      }
      case 1002:
      {
        return new ConjunctiveFilter();
      }
      case 1003:
      {
        return new RejectFilter();
      }
      case 1004:
      {
        return new SameDateFilter();
      }
    }
    // Any other code yields null, so callers must check the result before use.
    return null;
  }

  /**
   * @return a list of entries of this type and its subclasses
   */
  public List getEntries(
      final Patient details)
  {
    return details.getHistory();
  }

  //---- Code matching ----
  
  /**
   * Filter <var>list</var> to only items matching the entry filter code.
   * 
   * Updates the evaluation entries in <var>list</var>.
   * 
   * @param list the items to filter
   * @param evaluation the source export item record
   */
  protected final void filterList(
      final ExtendedList list,
      final PatientEvaluation evaluation)
  {
    final int count = list.size();    
    // Sized to count because at most every entry can survive the filter.
    ExtendedList filtered = evaluation.newItemListWithCapacity(count);
    for (int i = 0; i < count; ++i) {

      final ColumnMetadata entry = (ColumnMetadata) list.get(i);
      // Kept entries stay in their original order.
      if (matchesCode(entry)) {
        filtered.add(entry);
      }
    }
    list.addAllFrom(filtered);
  }

  /**
   * @return true iff the filter code matches <var>entry</var>
   */
  protected boolean matchesCode(
      final ColumnMetadata entry)
  {
    // Name 1 of the rule holds the code. String.equals makes a null code match nothing, and entry
    // labels must be non-null.
    final String code = getRuleDefinition().getNameAt(1);
    return (entry.getLabel().equals(code));
  }

  //---- Checked criterion ----
  
  /**
   * Filter <var>list</var> to only items matching the filter criterion.
   * 
   * @param list the items to filter
   * @param evaluation the source export item record
   */
  protected void filterListChecked(
      final ExtendedList list,
      final PatientEvaluation evaluation)
    throws ReportException
  {
    final int count = list.size();
    ExtendedList filtered = evaluation.newItemListWithCapacity(count);
    for (int i = 0; i < count; ++i) {

      final ColumnMetadata entry = (ColumnMetadata) list.get(i);
      if (matchesChecked(entry)) {
        filtered.add(entry);
      }
    }
    list.addAllFrom(filtered);
  }
  
  /**
   * @return true iff the filter criterion are matched by <var>entry</var>
   */
  protected boolean matchesChecked(
      final ColumnMetadata entry)
    throws ReportException
  {
    // Only hidden entries can pass; all others are rejected before the rule is read.
    if (!entry.isHidden()) {
      return false;
    }
    final ConsultationRow rule = getRuleDefinition();
    // End time selects the operator, and scores 2 and 3 are its operands.
    return ConditionEvaluator.evaluateOperator(
        (int) rule.getEndTime(),
        rule.getScore(2),
        rule.getScore(3),
        entry);
  }
}
