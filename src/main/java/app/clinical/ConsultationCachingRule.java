package app.clinical;

import java.util.List;
import java.util.Map;

/**
 * Consultation rule that caches its result per consultation key.
 */
public final class ConsultationCachingRule
  extends ConsultationFilter
{
  /**
   * Test <var>consultation</var> against this rule.
   * 
   * @param context
   *          the context date for the evaluation
   * @param consultation
   *          the entry
   * @return <code>true</code> if the entry matches
   * @throws ReportException
   */
  public boolean evaluate(
      final Object consultation,
      final FuzzyDate context)
    throws ReportException
  {
    return evaluateEntity(context, (EntityKeyed) consultation);
  }

  /**
   * Test <var>entity</var>, reusing a cached failure for its consultation.
   */
  private boolean evaluateEntity(
      final FuzzyDate context,
      final EntityKeyed entity)
    throws ReportException
  {
    final Map cache = getLookup();
    long consultationKey = -1L;
    FuzzyDate eventDate = null;
    // Item records take their event date only when an item rule compares events. Their key stays
    // -1, so they are never cached.
    if (entity instanceof ItemRecord) {
      if (hasConsultationEntry()) {
        final ItemRecord seriesRecord = (ItemRecord) entity;
        eventDate = seriesRecord.getValueType();
      }
    }
    else if (entity instanceof ConsultationRecord) {
      consultationKey = ((ConsultationRecord) entity).getKeyConsultation();
    }
    Boolean passed = null;
    // Only consultation records reach the cache.
    if (consultationKey > -1L) {
      passed = (Boolean) cache.get(new Long(consultationKey));
    }
    // A cached false is reused, while a cached true or a miss evaluates again. Example: if key 7
    // failed once, later entries for key 7 fail without being evaluated.
    if (passed == null || passed.booleanValue()) {
      if (eventDate == null) {
        // Otherwise the consultation's first date is used.
        eventDate = getConsultation(entity).getFirstDate();
      }
      passed = new Boolean(ConditionEvaluator.evaluate(this, context, eventDate));
      if (consultationKey > -1L) {
        cache.put(new Long(consultationKey), passed);
      }
    }
    return (passed != null && passed.booleanValue());
  }

  /**
   * @return <code>true</code> if any item rule is an event comparison type
   */
  private boolean hasConsultationEntry()
  {
    final List rules = getItems();
    for (int i = 0; i < rules.size(); ++i) {
      final ConsultationRow rule = (ConsultationRow) rules.get(i);
      if (JoinedReportRunner.isEventComparisonType(rule.getStartTime())) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return the consultation of <var>entity</var>, or null
   */
  private ExpiringRecord getConsultation(
      final EntityKeyed entity)
  {
    if (entity instanceof ClinicalRecord) {
      return ((ClinicalRecord) entity).getConsultationI();
    }
    if (entity instanceof ConsultationRecord) {
      return ((ConsultationRecord) entity).getConsultationI();
    }
    // Other entity types are logged and give null.
    Log.debug("Unexpected entity: [" + entity + "]");
    return null;
  }
}
