/*
 * Gives FieldComparator three ordered comparison keys per alert: its first key, its second key,
 * then getKey.
 */
package app.clinical;

final class SecondaryKeyExtractor extends FieldComparator {
    public Comparable extractFirstKey(Alert alert) {
        return alert.getFirstKey();
    }

    public Comparable extractSecondKey(Alert alert) {
        return alert.getSecondKey();
    }

    public Comparable extractThirdKey(Alert alert) {
        return alert.getKey();
    }

    @Override
    public Comparable extractThirdKey(Object o) {
        return extractThirdKey((Alert) o);
    }

    @Override
    public Comparable extractSecondKey(Object o) {
        return extractSecondKey((Alert) o);
    }

    /**
     * The cast makes Java pick the Alert overload; without it this method would call itself.
     */
    @Override
    public Comparable extractFirstKey(Object o) {
        return extractFirstKey((Alert) o);
    }
}
