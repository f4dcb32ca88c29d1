/*
 * Orders queue items by the date of their completed flag, then by their last-updated value, then
 * by unique id. Each key is read by casting the element to QueueItem.
 */
package app.clinical;

/**
 * Sort keys for queue items: completion date, last update, then unique id
 */
class EntrySortKeys
  extends FieldComparator
{
  final PatientRecord context;

  EntrySortKeys(PatientRecord patient) {
    super();
    context = patient;
  }

  public Comparable dateOf(QueueItem item) {
    // The completed flag must be non-null for every item being sorted.
    return item.getCompletedFlag().getDate();
  }

  public Comparable labelOf(QueueItem item) {
    return item.getLastUpdated();
  }

  public Comparable idOf(QueueItem item) {
    return item.getUniqueId();
  }

  @Override
  public Comparable idOf(Object x) {
    return idOf((QueueItem)x);
  }

  @Override
  public Comparable secondaryKey(Object x) {
    return labelOf((QueueItem)x);
  }

  @Override
  public Comparable primaryKey(Object x) {
    return dateOf((QueueItem)x);
  }
}
