/*
 * Gives a ChoiceEntry's second value, its shown label, cast to Comparable as the sort key.
 */
package app.clinical;

final class PairKeyExtractor extends KeyExtractor {
    public Comparable keyOf(ChoiceEntry entry) {
        return (Comparable) entry.getSecondValue();
    }

    @Override
    public Comparable extractKey(Object obj) {
        return keyOf((ChoiceEntry) obj);
    }
}
