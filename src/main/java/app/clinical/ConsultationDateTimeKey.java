/*
 * Comparator key per ConsultationRecord: the date-time read from its getConsultationI record;
 * other data throw ClassCastException.
 */
package app.clinical;

final class ConsultationDateTimeKey extends FieldComparator {
  public FuzzyDate udkOf(ConsultationRecord rec) {
    return rec.getConsultationI().getConDateTimeUdk();
  }

  @Override
  public Comparable getKey(Object datum) {
    return udkOf((ConsultationRecord) datum);
  }
}
