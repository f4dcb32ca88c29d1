package app.clinical;

/**
 * Component action for recording a reading against a single clinical code.
 */
public class CodedEntryReading extends ComponentAction
{
    public static final String CODED_ENTRY_TYPE = "CodedEntry";
    public static final String ALLERGY_TYPE = "Allergy";
    public static final String MEDICATION_TYPE = "Medication";

    /**
     * Both constructors overwrite this translated default with the label passed in.
     */
    private String label = TranslationCalls.translate("Reading");
    private ReadCode code = null;

    public CodedEntryReading(String label, String readCode)
    {
        // Stores whatever getByCode returns for the given string.
        this(label, ReadCode.getByCode(readCode));
    }

    public CodedEntryReading(String label, ReadCode code)
    {
        this.label = label;
        this.code = code;
    }

    @Override
    public String getLabel()
    {
        return label;
    }

    @Override
    public void apply(ReadCodeSearch search)
    {
        // Limits the search to this one code.
        search.setCodes(DataList.singleton(code));
    }

    /**
     * Records the string value of this code into the current patient's current encounter
     * @param readCode The code to save.
     * @param value The string value to save for this code for the current patient.
     */
    public static void saveEntry(ReadCode readCode, String value)
    {
        Event currentEncounter = PatientCache.getCurrentPatient().getCurrentEncounter();
        // Always records into the current patient's current encounter.
        saveEntryTo(currentEncounter, readCode, value);
    }

    /**
     * Records the string value of this code into the given PatientEvent
     * @param pinWorthyEncounter The event to attach to.
     * @param readCode The code to save.
     * @param value The string value to save for this code for the current patient.
     */
    public static void saveEntryTo(Event pinWorthyEncounter, ReadCode readCode, String value)
    {
        // The entry is always recorded for the current patient, whichever event is passed in.
        Patient currentPatient = PatientCache.getCurrentPatient();
        ClinicalEvent.createWithEvent(readCode.getCode(), value, currentPatient, pinWorthyEncounter);
    }
}
