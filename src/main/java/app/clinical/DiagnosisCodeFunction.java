/*
 * Maps a diagnosis score to its scored entity's id when that entity is tagged CTV3, and otherwise
 * to "", so codesOf gathers all non-CTV3 scores under "".
 */
package app.clinical;

final class DiagnosisCodeFunction extends Transformer {
    public String ctv3Code(DiagnosisScore item) {
        UniqueTag uniqueTag = item.getScoredEntity();
        if (uniqueTag.getTagName().equals("CTV3")) {
            return uniqueTag.getUniqueId();
        }

        return "";
    }

    @Override
    public Object transform(Object o) {
        DiagnosisScore item = (DiagnosisScore) o;
        return ctv3Code(item);
    }
}
