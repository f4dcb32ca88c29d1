package app.clinical;

/**
 * Coded data item rule class.
 * 
 * Subclasses represent different rules for filtering coded data items.
 */
public abstract class ValueRule extends RuleFilter
{
  /**
   * Return a new coded data item filter.
   * 
   * @param rule
   *          defines the type of item to create
   * @return a new coded data item filter, or null if the type is not appropriate
   */
  public static RuleFilter create(
      ConsultationRow rule)
  {
    RuleFilter instance = null;
    // ValueCountRule treats a null result here as "not a value rule", so adding a case changes
    // which joined rules it evaluates.
    switch ((int) rule.getStartTime()) {
      case 3401:
        instance = new ValueCountRule();
        break;

      case 3408:
        instance = new PairOverlapRule();
        break;
    }
    return instance;
  }
}
