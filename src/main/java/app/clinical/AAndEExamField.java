/*
 * Describes one fixed consultation field, with ID FIELD_ID_11 and code "AAndEExam", through the
 * ConsultationField contract. ConsultationField.createAllFields builds the instances, and every
 * answer is either a constant or a translated label.
 */
package app.clinical;

public final class AAndEExamField extends ConsultationField
{
    protected AAndEExamField()
    {}
    
    public short getFieldId()
    {
        return FIELD_ID_11;
    }
    
    public String getFieldCode()
    {
        return "AAndEExam";
    }
    
    public boolean isSimpleField()
    {
        return true;
    }
    
    
    /**
     * Accepts every typeId, and the label methods below ignore theirs as well.
     */
    public boolean isValidValue(long typeId)
    {
        return true;
    }
    
    
    public String getAbbreviation(long typeId)
    {
        return Messages.translate("E", "Consultation field title (A&E): Abbreviation of 'Examination'");
    }
    
    public String getFullLabel(long typeId)
    {
        return Messages.translate("Examination", "Consultation field title (A&E)");
    }
    
    public int getSortIndex()
    {
        return 3;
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
