/*
 * Transformer that maps a staff role to its OrgId value; it backs StaffRole.SORT_BY_ORG_ID.
 */
package app.clinical;

final class StaffRoleOrgIdKey extends Transformer {
    public String transform(StaffRole role) {
        return role.getOrgIdValue();
    }

    @Override
    public Object transform(Object obj) {
        return transform((StaffRole) obj);
    }
}
