/*
 * Transformer mapping each PrunitChoiceEntry to its date, used by PrunitChoiceEntry.indexByDate.
 */
package app.clinical;

final class PrunitChoiceDateKey extends Transformer {
    public FuzzyDate dateOf(PrunitChoiceEntry e) {
        return e.getDate();
    }

    public Object transform(Object event) {
        return dateOf((PrunitChoiceEntry) event);
    }
}
