/*
 * Supplies constant answers for the consultation field with ID FIELD_ID_12 and code "CDSDiag".
 * ConsultationField puts one instance in its field list and a second one in its ID map.
 */
package app.clinical;

public final class CDSDiagField extends ConsultationField
{
    protected CDSDiagField()
    {}
    
    public short getFieldId()
    {
        return FIELD_ID_12;
    }
    
    public String getFieldCode()
    {
        return "CDSDiag";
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
        return Messages.translate("D", "Consultation field title (A&E): Abbreviation of 'Diagnosis'");
    }
    
    public String getFullLabel(long typeId)
    {
        return Messages.translate("Diagnosis", "Consultation field title (A&E)");
    }
    
    /**
     * The sort index is -1 and the group index is 0, while CDSInvsField and CDSTrmtField use group
     * indexes 1 and 2.
     */
    public int getSortIndex()
    {
        return -1;
    }
    
    public int getGroupIndex()
    {
        return 0;
    }
    
    public short getFieldType()
    {
        return FIELD_KIND_1;
    }
}
