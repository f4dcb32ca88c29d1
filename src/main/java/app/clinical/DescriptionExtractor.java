/*
 * Supplies each ReadCode's description as the comparison key, casting generic objects to ReadCode
 * first.
 */
package app.clinical;

final class DescriptionExtractor extends FieldComparator {
    public String extract(ReadCode read) {
        return read.getDescription();
    }

    @Override
    public Comparable extract(Object object) {
        return extract((ReadCode) object);
    }
}
