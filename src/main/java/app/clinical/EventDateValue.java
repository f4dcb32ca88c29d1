/*
 * Maps a clinical entry to its event's date and time through getDtEvent.
 */
package app.clinical;

final class EventDateValue extends Transformer {
    public FuzzyDate getEventDate(AbstractClinicalEntry entry) {
        return entry.getDtEvent();
    }

    @Override
    public Object transform(Object o) {
        return getEventDate((AbstractClinicalEntry) o);
    }
}
