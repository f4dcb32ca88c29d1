package app.clinical;

/** 
 * Managed record filtering rule base class.
 */
public abstract class RecordFilter2 extends RuleFilter
{
  /*=====================================================================*
   *  Class Methods
   *=====================================================================*/

  /**
   * Create a new record filtering rule.
   * 
   * @param rule the rule definition
   * @return a new record filtering rule, or null if no such type is available for
   * <var>rule</var>
   */
  public static RuleFilter create(ConsultationRow rule)
  {
    RuleFilter instance = null;
    // Only code 1709 is mapped, and every other start time returns null.
    switch ((int) rule.getStartTime()) {

      case 1709:
      {
        instance = new BitmaskFilter();
        break;
      }
    }
    return instance;
  }
}
