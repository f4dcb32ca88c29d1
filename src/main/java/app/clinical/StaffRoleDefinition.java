/*
 * Role definition entity stored under entity type 122, holding a description and a role-types
 * number read from and written to XML. isStorable and isSynced return false and isNewRecord
 * returns true. As an item filter, its activity follows the session's role sub-code.
 * getEnabledDefinitions keeps the stored definitions that EVENT_DETAILS_FILTER accepts, meaning
 * those listed in the StaffRolesForEventDetails setting, ordered by ORDER_COMPARATOR.
 */
package app.clinical;

public final class StaffRoleDefinition extends ItemFilterBase implements LabelSource {
    /** textual description of the staff role */
    private String description = "";

    private long roleTypes = 0L;

    @Override
    public boolean isSynced() {
        return false;
    }

    @Override
    public String getEntityName() {
        return TranslationCalls.translate("Staff Role");
    }

    @Override
    public boolean isStorable() {
        return false;
    }

    @Override
    public int getEntityType() {
        return 122;
    }

    @Override
    public boolean isNewRecord() {
        return true;
    }

    @Override
    public void writeFields(XmlTag node, boolean forServer) {
        node.setAttributeIfNotBlank("Description", description);
        // RoleTypes is written with 0 as its default, and readFields reads a missing value back as
        // 0.
        node.setLongAttributeWithDefault("RoleTypes", roleTypes, 0);
    }

    @Override
    public void readFields(XmlTag rootNode) {
        // A missing description reads as an empty string, so getTitle and getSortKey return ""
        // rather than null after a read.
        description = rootNode.getAttributeOr("Description", "");
        roleTypes = rootNode.getLongAttributeOr("RoleTypes", 0);
    }

    @Override
    public String getTagName() {
        return "StaffRole";
    }

    @Override
    public int getOrder() {
        return 96;
    }

    @Override
    public boolean isFilterActive() {
        // The filter is active only when the session role has sub-code three.
        return Session2.isRoleSubCodeThree();
    }

    @Override
    public String getTitle() {
        return description;
    }

    @Override
    public String getIdentifier() {
        return getUniqueId();
    }

    @Override
    public String getSortKey() {
        return description;
    }

    @Override
    public String getQuaternaryText() {
        return null;
    }

    public static StaffRoleDefinition findByUniqueId(String roleUniqueId) {
        EntityDatabase db = EntityDatabase.getInstance();
        return (StaffRoleDefinition) db.findEntity(122, roleUniqueId);
    }

    /**
     * @return the StaffRoleDefinition values listed in the StaffRolesForEventDetails setting, sorted
     */
    public static DataList getEnabledDefinitions() {
        EntityDatabase db = EntityDatabase.getInstance();
        DataList l = db.getAllEntities(122);

        // Keeps the definitions whose filter result equals true, then orders them by
        // ORDER_COMPARATOR.
        l = DataList.filterEqual(l, true, EVENT_DETAILS_FILTER);
        l.sortBy(ORDER_COMPARATOR);

        return l;
    }

    public static final Transformer EVENT_DETAILS_FILTER = new StaffRoleEventDetailsFilter();
}
