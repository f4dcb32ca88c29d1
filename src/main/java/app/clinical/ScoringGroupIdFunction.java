/*
 * Maps a diagnosis score to its perform item id; DiagnosisScore exposes it as PERFORM_ITEM_ID_FN
 * and ITEM_ID_FN.
 */
package app.clinical;

final class ScoringGroupIdFunction extends Transformer {
    public String itemId(DiagnosisScore s) {
        return s.getPerformItemId();
    }

    @Override
    public Object transform(Object o) {
        DiagnosisScore s = (DiagnosisScore) o;
        return itemId(s);
    }
}
