/*
 * Maps a medication item to its strength record, looked up from its parsed details.
 */
package app.clinical;

final class DrugStrengthValue extends Transformer {
    public MultilexDrug getStrengthValue(AbstractMedicationItem item) {
        return item.getStrengthValue();
    }

    @Override
    public Object transform(Object o) {
        return getStrengthValue((AbstractMedicationItem) o);
    }
}
