package app.clinical;

import java.util.List;

/**
 * Alert filter base class.
 * 
 * Subclasses represent different rules for filtering alerts.
 */
public abstract class ObservationFilter extends CriterionBase
{
  /**
   * Return a new alert filter created from <var>rule</var>.
   */
  public static RuleFilter create(ConsultationRow rule)
  {
    RuleFilter instance= null;
    // Narrowed to int. Only 1101, 1102, 1103, 1105 and 1110 are mapped.
    switch ((int) rule.getStartTime()) {
      case 1101:
      {
        instance = new FlagFilter();
        break;
      }
      case 1102:
      {
        instance = new CachedLookupFilter();
        break;
      }
      case 1103:
      {
        instance = new LatestItemFilter();
        break;
      }
      case 1105:
      {
        instance = new NotActiveFilter();
        break;
      }
      case 1110:
      {
        instance = new LatestSameDateFilter();
        break;
      }
    }
    // This is null for any other code, including 1104 and 1106 to 1109.
    return instance;
  }
  
  //---- CriterionBase ----
  
  /**
   * @return a list of alerts in <var>details</var>
   */
  public List getEntries(
      final Patient details)
  {
    // These filters work on alerts, not on history or tags.
    return details.getAlerts();
  }
}
