/*
 * Gives the sort key for a recall type, its type name, used by getAllSortedByName.
 */
package app.clinical;

final class CallRecallTypeNameExtractor extends FieldComparator {
    public String getName(CallRecallType t) {
        return t.getTypeName();
    }

    @Override
    public Comparable sortKey(Object o) {
        return getName((CallRecallType) o);
    }
}
