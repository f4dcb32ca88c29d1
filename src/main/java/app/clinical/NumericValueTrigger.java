package app.clinical;

/**
 * Matches a patient if any diagnosis with one of the trigger's read codes carries a numeric value
 * (tag "TriggerNumericValueAdded").
 */
public class NumericValueTrigger extends PatientFilter
{

    public static final String triggerName = "TriggerNumericValueAdded";

    /**
     * codes stays null until readFields runs, and both matchesPatient and writeFields need it
     * loaded.
     */
    private DataList codes = null;

    public void readFields(final XmlTag root)
    {
        codes = ReadCode.parseCodeList(root.getString("TriggerNumericValueCodes"));
    }

    public void writeFields(final XmlTag root)
    {
        root.setString("TriggerNumericValueCodes", ReadCode.joinCodes(codes));
    }

    public String getTriggerName()
    {
        return triggerName;
    }

    /**
     * Float.MIN_VALUE is the no-value marker of a diagnosis.
     */
    public boolean matchesPatient(final Patient patient)
    {
        final DataList diagnoses = patient.getEntriesOfType(ClinicalEvent.class);
        for (int i = 0; i < diagnoses.size(); i++)
        {
            final ClinicalEvent diagnosis = (ClinicalEvent) diagnoses.get(i);
            if (codes.contains(diagnosis.getReadCodeObject()) && diagnosis.getValueRaw() != Float.MIN_VALUE)
            {
                return true;
            }
        }
        return false;
    }
}
