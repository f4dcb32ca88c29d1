/*
 * Keys clinical entries by their event's date and time for sorting through FieldComparator.
 */
package app.clinical;

final class EventDateKey extends FieldComparator {
    public FuzzyDate getEventDate(AbstractClinicalEntry entry) {
        return entry.getDtEvent();
    }

    @Override
    public Comparable getKey(Object o) {
        return getEventDate((AbstractClinicalEntry) o);
    }
}
