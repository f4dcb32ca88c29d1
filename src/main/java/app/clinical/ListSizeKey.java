/*
 * Sort key giving a DataList's size, used by the BY_SIZE comparator.
 */
package app.clinical;

final class ListSizeKey extends FieldComparator<DataList<?>, Integer> {

    @Override
    public Integer keyOf(DataList<?> c) {
        return c.size();
    }
}
