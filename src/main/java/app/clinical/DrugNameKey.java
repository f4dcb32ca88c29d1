/*
 * Keys medication items by their status text for sorting through FieldComparator.
 */
package app.clinical;

final class DrugNameKey extends FieldComparator {
    public Comparable getNameKey(AbstractMedicationItem item) {
        return item.getStatusText();
    }

    @Override
    public Comparable getKey(Object o) {
        return getNameKey((AbstractMedicationItem) o);
    }
}
