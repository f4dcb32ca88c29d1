/*
 * Transformer that returns whether a role definition's unique id is listed in the
 * StaffRolesForEventDetails session setting; the setting is read on each call.
 */
package app.clinical;

final class StaffRoleEventDetailsFilter extends Transformer {
    public Boolean transform(StaffRoleDefinition def) {
        return Session2.getSettingList("StaffRolesForEventDetails").contains(def.getUniqueId());
    }

    @Override
    public Object transform(Object obj) {
        return transform((StaffRoleDefinition) obj);
    }
}
