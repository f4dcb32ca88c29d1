/*
 * Keys clinical entries by their event's creation date for sorting through FieldComparator.
 */
package app.clinical;

final class EventCreationDateKey extends FieldComparator {
    public FuzzyDate getEventCreationDate(AbstractClinicalEntry entry) {
        return entry.getDtEventCreation();
    }

    @Override
    public Comparable getKey(Object o) {
        return getEventCreationDate((AbstractClinicalEntry) o);
    }
}
