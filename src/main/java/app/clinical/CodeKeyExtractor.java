/*
 * Compares ReadCode instances by label, casting each object to ReadCode before extracting the key.
 */
package app.clinical;

final class CodeKeyExtractor extends FieldComparator {
    public String extract(ReadCode read) {
        return read.getLabel();
    }

    @Override
    public Comparable extract(Object object) {
        return extract((ReadCode) object);
    }
}
