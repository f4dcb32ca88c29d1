/*
 * Supplies the length of each ReadCode's description as its comparison key, casting objects to
 * ReadCode first.
 */
package app.clinical;

final class DescriptionLengthExtractor extends FieldComparator {
    public Integer extract(ReadCode read) {
        return read.getDescription().length();
    }

    @Override
    public Comparable extract(Object object) {
        return extract((ReadCode) object);
    }
}
