/*
 * Comparator key that orders staff roles by surname alone; it backs StaffRole.SORT_BY_SURNAME.
 */
package app.clinical;

final class StaffRoleSurnameKey extends FieldComparator {
    public String primaryKey(StaffRole role) {
        return role.getSurname();
    }

    @Override
    public Comparable primaryKey(Object obj) {
        return primaryKey((StaffRole) obj);
    }
}
