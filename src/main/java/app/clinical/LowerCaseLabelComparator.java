/*
 * Sort key for AnswerMap.sortByLabel: each ChoiceEntry's label, lowercased. A label that is not a
 * String makes the cast throw.
 */
package app.clinical;

class LowerCaseLabelComparator extends KeyExtractor {
    final AnswerMap owner;

    LowerCaseLabelComparator(AnswerMap owner) {
        this.owner = owner;
    }

    public Comparable lowerCaseLabel(ChoiceEntry entry) {
        return ((String) entry.getLabel()).toLowerCase();
    }

    @Override
    public Comparable extractKey(Object item) {
        return lowerCaseLabel((ChoiceEntry) item);
    }
}
