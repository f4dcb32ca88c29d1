/*
 * Comparator key that orders staff roles by their description text alone; it backs
 * SORT_BY_DESCRIPTION.
 */
package app.clinical;

final class StaffRoleDescriptionKey extends FieldComparator {
    public String primaryKey(StaffRole role) {
        return role.getDescriptionValue();
    }

    @Override
    public Comparable primaryKey(Object obj) {
        return primaryKey((StaffRole) obj);
    }
}
