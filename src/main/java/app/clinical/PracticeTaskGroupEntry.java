/*
 * Holds one member of a practice task group, with a staff unique id, a user group and a deleted
 * flag, as an ItemFilterBase entry of type id 77. writeTo and readFrom carry those three values.
 * The entry reports itself new whenever it is not deleted and reports itself neither synced nor
 * storable. Its filter is active only when PatientListFactory reports that observations are
 * enabled for patients.
 */
package app.clinical;

///////////////////////////////////////////////////////
/// 
///  Entry of a practice task group
/// 
///////////////////////////////////////////////////////


public class PracticeTaskGroupEntry extends ItemFilterBase {
    
    public  static final String ENTRY_TAG = "PracticeTaskGroupEntry";

    private String  staffUniqueId = "";
    private String  userGroup     = "";
    private boolean deleted       = false;


    @Override
    public DataList getStorableFields() {
        
        DataList fields = new DataList();
        // The unique id is the only storable field.
        fields.add(getUniqueId());
        
        return fields;
    }


    @Override
    public int getTypeId() {
        return 77;
    }

    
    @Override
    public void writeTo(XmlTag xml, boolean reference) {
        
        xml.setString("StaffUniqueId", staffUniqueId);
        xml.setString("UserGroup", userGroup);
        xml.setBoolean("deleted", deleted);
    }


    @Override
    public void readFrom(XmlTag xml) {
        
        // Missing attributes read as "", the same as the field defaults.
        this.staffUniqueId = xml.getAttributeOrEmpty("StaffUniqueId");
        this.userGroup     = xml.getAttributeOrEmpty("UserGroup");
        this.deleted       = xml.getBoolean("deleted");
    }


    @Override
    public String getEntityDisplayName() {
        return "Practice task group entries";
    }


    @Override
    public String getTagName() {
        return ENTRY_TAG;
    }


    @Override
    public boolean isNewRecord() {
        return !deleted;
    }


    @Override public boolean isSynced() {
        return false;
    }


    @Override public boolean isStorable() {
        return false;
    }

    
    @Override
    public int getOrder() {
        return 13;
    }

    
    @Override
    public boolean isFilterActive() {
        return PatientListFactory.isObsEnabledForPatients();
    }


}
