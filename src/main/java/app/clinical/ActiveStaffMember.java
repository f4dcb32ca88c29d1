/*
 * Records which staff members are active by storing one marker entity per staff id under entity
 * type 118, with no fields beyond its unique id. replaceActiveStaff swaps the whole stored set for
 * a new list of ids, and isActiveStaffMember checks an id against that set.
 */
package app.clinical;

/**
 * ActiveStaffMember
 *
 * Stored marker for an active member of staff, keyed by the staff member's unique id.
 */
public class ActiveStaffMember extends StorableEntity
{
    private static final String TAG = "ActiveStaffMember";
    @Override
    public int getEntityType() {
        // 118 is the type key that the static lookups below pass to EntityDatabase; changing it
        // here alone would split reads from the stored records.
        return 118;
    }

    public ActiveStaffMember()
    {
    }
    public ActiveStaffMember(String internalId)
    {
        setUniqueId(internalId);
    }

    @Override
    public DataList getStorableFields() {
        return new DataList();
    }

    @Override
    public DisplayableMessage createAdapter() {
        return null;
    }

    @Override
    public Entity getEntity() {
        return new ActiveStaffMember();
    }

    @Override
    public String getTagName() {
        return TAG;
    }

    @Override
    public void writeFields(XmlTag record, boolean sync) {
    }

    @Override
    public void readFields(XmlTag record) {
    }

    public String getLocationName(){
        return getUniqueId();
    }

    public void setStaffId(String staffId)
    {
        setUniqueId(staffId);
    }

    /**
     * Looks the id up among the stored markers; a marker exists only for ids passed to the last
     * replaceActiveStaff call.
     */
    public static boolean isActiveStaffMember(String internalId)
    {
        if (EntityDatabase.getInstance().getCount(118) == 0L)
        {
            // With no active staff stored, everyone counts as active
            return true;
        }
        return (ActiveStaffMember)EntityDatabase.getInstance().findEntity(118, internalId) != null;
    }

    /**
     * Replaces rather than merges: every stored type-118 record is deleted before the new markers
     * are saved, so an id left out of activeStaffIds stops counting as active unless the list is
     * empty. Each element must be a String staff id.
     */
    public static void replaceActiveStaff(DataList activeStaffIds){
        DataList activeStaff = new DataList();
        for (int i = 0; i<activeStaffIds.size(); i++)
        {
            String staffId = (String)activeStaffIds.get(i);
            activeStaff.add(new ActiveStaffMember(staffId));
        }
        EntityDatabase.getInstance().deleteByType(118);
        EntityDatabase.getInstance().saveEntities(activeStaff);
    }
}
