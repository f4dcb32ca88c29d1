/*
 * Supplies constant answers for the consultation field with ID FIELD_ID_10 and code "AAndEHist".
 * ConsultationField.createAllFields creates the instances, and forId or getAllFields hand them
 * out.
 */
package app.clinical;

public final class AAndEHistField extends ConsultationField
{
    protected AAndEHistField()
    {}
    
    public short getFieldId()
    {
        return FIELD_ID_10;
    }
    
    public String getFieldCode()
    {
        return "AAndEHist";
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
        return Messages.translate("H", "Consultation field title (A&E): Abbreviation of 'History'");
    }
    
    public String getFullLabel(long typeId)
    {
        return Messages.translate("History", "Consultation field title (A&E)");
    }
    
    /**
     * The sort index is 2, one below the 3 of AAndEExamField, while the group index stays at -1.
     */
    public int getSortIndex()
    {
        return 2;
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
