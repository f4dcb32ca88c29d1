package app.clinical;

import java.util.List;

/**
 * Base of the filters on the consultation of each entry.
 */
public abstract class ConsultationFilter extends CriterionBase
{
  /**
   * Return a new consultation filter for <var>rule</var>: type 1422 filters on who entered the record.
   *
   * @return the filter, or null for any other type
   */
  public static RuleFilter create(ConsultationRow rule)
  {
    RuleFilter instance = null;
    switch ((int) rule.getStartTime()) {
      case 1422:
        instance = new EnteredByRule();
        break;
    }
    return instance;
  }

  //---- CriterionBase ----

  /**
   * @return the entries of <var>details</var>
   */
  public List getEntries(
      final Patient details)
  {
    return details.getEntries();
  }

  /**
   * @return the consultation of <var>entry</var>, or null when the entry has none
   */
  protected ExpiringRecord getConsultation(
      final Object entry)
  {
    if (entry instanceof ClinicalRecord) {
      return ((ClinicalRecord) entry).getConsultationI();
    }
    if (entry instanceof ConsultationRecord) {
      return ((ConsultationRecord) entry).getConsultationI();
    }
    Log.debug("Unexpected entry: [" + entry + "]");
    return null;
  }
}
