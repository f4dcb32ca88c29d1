/*
 * Supplies constant answers for the consultation field with ID FIELD_ID_13 and code "CDSInvs".
 * ConsultationField adds it to its list just ahead of CDSDiagField, although its ID is one higher.
 */
package app.clinical;

public final class CDSInvsField extends ConsultationField
{
    protected CDSInvsField()
    {}
    
    public short getFieldId()
    {
        return FIELD_ID_13;
    }
    
    public String getFieldCode()
    {
        return "CDSInvs";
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
        return Messages.translate("I", "Consultation field title (A&E): Abbreviation of 'Investigation'");
    }
    
    public String getFullLabel(long typeId)
    {
        return Messages.translate("Investigation", "Consultation field title (A&E)");
    }
    
    /**
     * The sort index is -1 and the group index is 1, the middle of the values 0, 1 and 2 used by
     * CDSDiagField, this class and CDSTrmtField.
     */
    public int getSortIndex()
    {
        return -1;
    }
    
    public int getGroupIndex()
    {
        return 1;
    }
    
    public short getFieldType()
    {
        return FIELD_KIND_1;
    }
}
