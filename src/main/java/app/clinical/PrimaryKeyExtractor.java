/*
 * Gives each alert's getKey value to FieldComparator as the first comparison key.
 */
package app.clinical;

final class PrimaryKeyExtractor extends FieldComparator {
    public String extractKey(Alert alert) {
        return alert.getKey();
    }

    @Override
    public Comparable extractFirstKey(Object o) {
        return extractKey((Alert) o);
    }
}
