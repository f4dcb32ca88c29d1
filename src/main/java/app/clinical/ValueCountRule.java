package app.clinical;

import java.util.List;

/**
 * Coded data item count filter class.
 * 
 * Passes when any item is found, then evaluates the joined rules that are
 * not value rules against the same items.
 */
public class ValueCountRule
  extends ValueRule
{   
  //---- ManagedEntryFilter ----
  
  /**
   * ReportFilter - count and test the coded data item.
   */
  public void apply(
      final Patient details,
      final FuzzyDate context,
      final PatientEvaluation evaluation)
  {
    ExtendedList list = AppContext.getSource().findItems(details, evaluation, getOwner());
    // The rule passes when any item is found.
    evaluation.addEntryFlag(getRuleDefinition(), (DataList.sizeSafe(list) > 0));
    final List rules = getItems();
    for (int i = 0; i < rules.size(); ++i) {
      final ConsultationRow rule = (ConsultationRow) rules.get(i);
      // This is used only as a test: a null result marks a joined rule that is not a value rule.
      final RuleFilter valueRule = create(rule);
      if (valueRule == null) {
        // These rules are evaluated against the same item list found above.
        AppContext.getSource().evaluateJoinedRule(details, rule, context, evaluation, list);
      }
    }
  }
}
