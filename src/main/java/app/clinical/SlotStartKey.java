/*
 * Supplies a slot's start date and time as the comparison key behind SessionSlot.SLOT_START_KEY.
 */
package app.clinical;

final class SlotStartKey
extends FieldComparator {
    public Comparable keyOf(SessionSlot slot) {
        return slot.getStart();
    }

    @Override
    public Comparable keyOf(Object o) {
        return keyOf((SessionSlot) o);
    }
}
