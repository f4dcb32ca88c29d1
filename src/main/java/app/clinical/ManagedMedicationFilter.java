package app.clinical;

import java.util.List;

/**
 * Abstract class for managed medication filters.
 */
public abstract class ManagedMedicationFilter extends CriterionBase
{
  /**
   * Return a new managed medication filter instance, if <var>rule</var> defines
   * one.
   * 
   * @param rule the rule
   */
  public static RuleFilter create(ConsultationRow rule)
  {
    RuleFilter instance = null;
    // Codes 301 to 303 map to filters, and any other code returns null.
    switch ((int) rule.getStartTime()) {
      
      case 301:
      {
        instance = new ContentFlagFilter();
        break;
      }
      case 302:
      {
        instance = new ContentIdFilter();
        break;
      }
      case 303:
      {
        instance = new NewContentFilter();
        break;
      }
    }
    return instance;
  }

  //---- CriterionBase ----
  
  /**
   * @return a list of tags in <var>details</var>
   */
  public List getEntries(
      final Patient details)
  {
    // Tags are the entries these filters work on.
    return details.getTags();
  }  
}
