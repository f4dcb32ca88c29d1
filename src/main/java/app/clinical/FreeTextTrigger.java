package app.clinical;

/**
 * Matches a patient if the notes of any diagnosis contain the trigger text, ignoring case (tag
 * "TriggerFreeTextEntered").
 */
public class FreeTextTrigger extends PatientFilter
{

    public static final String triggerName = "TriggerFreeTextEntered";

    private String text = "";

    public void readFields(final XmlTag root)
    {
        text = root.getStringOr("TriggerFreeTextText", "");
    }

    public void writeFields(final XmlTag root)
    {
        root.setString("TriggerFreeTextText", text);
    }

    public String getTriggerName()
    {
        return triggerName;
    }

    /**
     * A blank trigger text matches nobody.
     */
    public boolean matchesPatient(final Patient patient)
    {
        if (StringUtils.isBlank(text))
        {
            return false;
        }
        final DataList diagnoses = patient.getEntriesOfType(ClinicalEvent.class);
        for (int i = 0; i < diagnoses.size(); i++)
        {
            final String notes = ((ClinicalEvent) diagnoses.get(i)).getNoteText();
            if (notes != null && StringUtils.containsIgnoreCase(notes, text))
            {
                return true;
            }
        }
        return false;
    }
}
