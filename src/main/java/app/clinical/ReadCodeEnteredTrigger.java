/*
 * Patient filter that matches when any of the patient's clinical events carries one of a
 * configured list of read codes. With includeChildren set, it also matches a code that a listed
 * code is an ancestor of. The list and the flag round-trip through two XML tags in readFields and
 * writeFields.
 */
package app.clinical;

public class ReadCodeEnteredTrigger extends PatientFilter
{

    public static final String triggerName = "TriggerReadCodeEntered";

    /**
     * Stays null until readFields runs, so readFields must be called before matchesPatient.
     */
    private DataList codes = null;
    private boolean includeChildren = false;

    public void readFields(final XmlTag root)
    {
        codes = ReadCode.parseCodeList(root.getString("TriggerReadCodeCodes"));
        includeChildren = root.getBoolean("TriggerReadCodeIncludeChildren");
    }


    public void writeFields(final XmlTag root)
    {
        final String codeText = ReadCode.joinCodes(codes);
        root.setString("TriggerReadCodeCodes", codeText);
        root.setBoolean("TriggerReadCodeIncludeChildren", includeChildren);
    }


    public String getTriggerName()
    {
        return triggerName;
    }

    public boolean matchesPatient(final Patient patient)
    {
        final DataList diagnoses = patient.getEntriesOfType(ClinicalEvent.class);
        for (int i = 0; i < diagnoses.size(); i += 1)
        {
            final ClinicalEvent diagnosis;
            diagnosis = (ClinicalEvent) diagnoses.get(i);
            final ReadCode code = diagnosis.getReadCodeObject();
            if (codes.contains(code))
            {
                return true;
            }
            else if (includeChildren)
            {
                // Descendants are tried only after the exact check fails for this event, and the
                // first match ends the whole scan.
                if (matchesCode(code))
                {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean matchesCode(final ReadCode diagnosisCode)
    {
        for (int i = 0; i < codes.size(); i++)
        {
            final ReadCode parent;
            parent = (ReadCode) codes.get(i);

            if (parent.isAncestorOf(diagnosisCode))
            {
                return true;
            }
        }

        return false;
    }


}
