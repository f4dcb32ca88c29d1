package app.clinical;

/**
 * Return the start date field for a ward stay
 *
 */
final class WardStayStartKeyExtractor extends FieldComparator {
    /**
     * Get key to sort by
     * @param entity the object that has the sort key
     * @return the key to sort  - must be a Comparable
     */
    public Comparable getSortKey(WardStay entity) {
        return (entity.getDtStart());
    }

    @Override
    public Comparable getKey(Object p1) {
        // The cast throws ClassCastException for any element that is not a WardStay.
        return (getSortKey((WardStay)p1));
    }
}
