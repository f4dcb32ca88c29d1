/*
 * Orders DocumentFolder objects by their title as the primary key.
 */
package app.clinical;

final class NameKey extends FieldComparator {
    public String nameOf(DocumentFolder f) {
        return f.getTitle();
    }

    @Override
    public Comparable primaryKeyOf(Object o) {
        return nameOf((DocumentFolder) o);
    }
}
