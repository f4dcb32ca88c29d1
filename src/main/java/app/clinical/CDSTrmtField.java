/*
 * Supplies constant answers for the consultation field with ID FIELD_ID_14 and code "CDSTrmt". It
 * is the last entry that ConsultationField.createAllFields adds.
 */
package app.clinical;

public final class CDSTrmtField extends ConsultationField
{
    protected CDSTrmtField()
    {}
    
    public short getFieldId()
    {
        return FIELD_ID_14;
    }
    
    public String getFieldCode()
    {
        return "CDSTrmt";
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
        return Messages.translate("T", "Consultation field title (A&E): Abbreviation of 'Treatment'");
    }
    
    /**
     * Unlike the abbreviation, the full label is translated without a context argument.
     */
    public String getFullLabel(long typeId)
    {
        return Messages.translate("Treatment");
    }
    
    public int getSortIndex()
    {
        return -1;
    }
    
    public int getGroupIndex()
    {
        // The group index is 2, which comes after CDSDiagField (0) and CDSInvsField (1).
        return 2;
    }
    
    public short getFieldType()
    {
        return FIELD_KIND_1;
    }
}
