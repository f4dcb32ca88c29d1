/*
 * Supplies constant answers for the consultation field with ID FIELD_ID_9 and code "PreComplaint".
 * ConsultationField.createAllFields adds it just before AAndEHistField.
 */
package app.clinical;

public final class PreComplaintField extends ConsultationField
{
    protected PreComplaintField()
    {}
    
    public short getFieldId()
    {
        return FIELD_ID_9;
    }
    
    public String getFieldCode()
    {
        return "PreComplaint";
    }
    
    public boolean isSimpleField()
    {
        return true;
    }
    
    public boolean isValidValue(long typeId)
    {
        return true;
    }
    
    public String getAbbreviation(long typeId)
    {
        return Messages.translate("C", "Consultation field title (A&E) for Presenting Complaint: Abbreviation of 'c/o'");
    }
    
    public String getFullLabel(long typeId)
    {
        return Messages.translate("c/o", "Consultation field title (A&E) for Presenting Complaint");
    }
    
    /**
     * Both the sort index and the group index are -1, the value the ConsultationField contract
     * allows for having no index.
     */
    public int getSortIndex()
    {
        return -1;
    }
    
    public int getGroupIndex()
    {
        return -1;
    }
    
    public short getFieldType()
    {
        return FIELD_KIND_1;
    }
}
