/*
 * Maps a medication item to whether it has ended, as a Boolean.
 */
package app.clinical;

final class DrugActiveValue extends Transformer {
    public Boolean getActiveValue(AbstractMedicationItem item) {
        return item.hasEnded();
    }

    @Override
    public Object transform(Object o) {
        return getActiveValue((AbstractMedicationItem) o);
    }
}
