package app.clinical;

final class PairKeyExtractor extends KeyExtractor {
    public Comparable keyOf(ChoiceEntry entry) {
        // The second value must implement Comparable, or the cast throws.
        Comparable key = (Comparable) entry.getSecondValue();
        return key;
    }

    @Override
    public Comparable extractKey(Object obj) {
        return keyOf((ChoiceEntry) obj);
    }
}
