/*
 * Maps a diagnosis score to its perform item id, the key that idsOf groups records by.
 */
package app.clinical;

final class ScoringItemIdFunction extends Transformer {
    public String itemId(DiagnosisScore s) {
        return s.getPerformItemId();
    }

    @Override
    public Object transform(Object o) {
        DiagnosisScore s = (DiagnosisScore) o;
        return itemId(s);
    }
}
