/*
 * Comparator key for staff roles: the primary key is the full name and the secondary key is the
 * surname. It backs SORT_BY_NAME, which getRolesWithRight and getStaffOptions sort by.
 */
package app.clinical;

final class StaffRoleNameKey extends FieldComparator {
    public String primaryKey(StaffRole role) {
        return role.getFullName();
    }

    public Comparable secondaryKey(StaffRole role) {
        return role.getSurname();
    }

    @Override
    public Comparable secondaryKey(Object obj) {
        return secondaryKey((StaffRole) obj);
    }

    @Override
    public Comparable primaryKey(Object obj) {
        return primaryKey((StaffRole) obj);
    }
}
