/*
 * Stores a list of drug unique ids as one comma-separated string under "TriggerMedicationDrugs". A
 * patient matches when any of their current drugs has an id in that list. readFields replaces the
 * list, writeFields joins it back, and matchesPatient only reads it.
 */
package app.clinical;

/**
 * Matches a patient who has a current prescription of one of the trigger's drugs (tag
 * "TriggerMedicationPrescribedSpecificDrugs").
 */
public class MedicationTrigger extends PatientFilter
{

    public static final String triggerName = "TriggerMedicationPrescribedSpecificDrugs";

    /** The drug unique ids. */
    private DataList drugIds = new DataList();

    public void readFields(final XmlTag root)
    {
        drugIds = StringUtils.splitToList(root.getStringOr("TriggerMedicationDrugs", ""), ",");
    }

    public void writeFields(final XmlTag root)
    {
        root.setString("TriggerMedicationDrugs", DataList.join(drugIds, ","));
    }

    public String getTriggerName()
    {
        return triggerName;
    }

    public boolean matchesPatient(final Patient patient)
    {
        final DataList drugs = patient.getCurrentDrugs();
        for (int i = 0; i < drugs.size(); i++)
        {
            final String drugId = ((Drug) drugs.get(i)).getDrugUniqueId();
            // A drug with no unique id is skipped. The loop returns at the first hit, and an empty
            // id list matches no patient.
            if (drugId != null && drugIds.contains(drugId))
            {
                return true;
            }
        }
        return false;
    }
}
