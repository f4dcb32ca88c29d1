/*
 * Orders patient events by event date as the primary key and unique id as the secondary key.
 */
package app.clinical;

final class EventSortKeys extends FieldComparator
{
  /** Orders summary items (events, communications) by their event date. */
  public static final FieldComparator DT_EVENT_KEY = new FieldComparator() {
    @Override
    public Comparable getKey(Object o) {
      // Works for any SummaryProvider, PatientEvent included, since it only reads getDtEvent
      // through that interface.
      return ((SummaryProvider) o).getDtEvent();
    }
  };

  public Comparable getSortKeyByDate(PatientEvent event)
  {
    return event.getDtEvent();
  }

  public Comparable getSortKeyById(PatientEvent event) {
    return event.getUniqueId();
  }

  @Override
  public Comparable getSecondaryKey(Object o) {
    return getSortKeyById((PatientEvent)o);
  }

  @Override
  public Comparable getPrimaryKey(Object o) {
    return getSortKeyByDate((PatientEvent)o);
  }
}
