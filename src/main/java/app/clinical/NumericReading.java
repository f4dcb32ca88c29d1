package app.clinical;

/**
 * Component action for recording numeric readings against clinical codes.
 */
public class NumericReading extends ComponentAction {
    /**
     * The max number of items to return from {@link #getRecordedCodes()}.
     */
    private static final int MAX_ITEMS = 4;

    @Override
    public String getLabel() {
        return TranslationCalls.translate("Reading");
    }

    @Override
    public void apply(ReadCodeSearch search) {
        // Offers the search every code that has a CodedItem record.
        DataList allCodes = CodedItem.loadAllRecords();
        ValueSet clinicalCodes = new ValueSet();

        for (int i = 0, n = allCodes.size(); i < n; i++) {
            clinicalCodes.add(((CodedItem) allCodes.get(i)).getCode());
        }

        search.setCodes(new DataList(clinicalCodes));
    }

    public static String formatCodeWithUnits(ReadCode code) {
        CodedItem item = code.getCodedItem();
        // For example, description "Weight" with display name "kg" gives "Weight (kg)" before
        // translation.
        return TranslationCalls.translateWithContextAndArgs("{0} ({1})",
                                                            "0 = clinical code, 1 = units",
                                                            (Object) code.getDescription(),
                                                            (Object) item.getDisplayName());
    }

    public static String formatValue(ReadCode code, String value) {
        CodedItem item = code.getCodedItem();
        return NumberFieldValidator.validateValue(value, item);
    }

    public static void recordValue(ReadCode code, Double value) {
        recordValueTo(PatientCache.getCurrentPatient().getCurrentEncounter(), code, value);
    }

    public static void recordValueTo(Event pinWorthyEncounter, ReadCode code, Double value) {
        Patient currentPatient = PatientCache.getCurrentPatient();
        String textCode = code.getCode();

        CodedItem item = code.getCodedItem();
        String units = item.getDisplayName();
        // The item's sort order is stored as the reading id.
        Long readingId = (long) item.getSortOrder();
        // value must not be null. It is narrowed to float, so doubles keep only about 7
        // significant digits.
        float floatValue = value.floatValue();

        // The diagnosis is created with null text, and the numeric value and units are set on it
        // afterwards.
        ClinicalEvent.createWithEvent(textCode, null, currentPatient, pinWorthyEncounter).setValueWithUnits(floatValue, units, readingId);
    }

    /**
     * Counts the codes of the patient's pinned diagnoses and returns them ordered by count.
     * The max number of items returned by this method is limited by
     * {@link NumericReading#MAX_ITEMS}.
     *
     * @return An ordered list of read codes.
     */
    public static DataList getRecordedCodes() {
        // Reads the background patient, not the current patient used when recording. Every
        // relationship must be a ClinicalEvent, or the cast below fails.
        DataList observations = PatientCache.getBackgroundPatient().getRelationships();
        Counter readings = new Counter();

        for (int i = 0, n = observations.size(); i < n; i++) {
            ClinicalEvent observation = (ClinicalEvent) observations.get(i);

            // Only pinned observations are counted.
            if (observation.isPinned()) {
                String codeAsString = observation.getReadCode();
                ReadCode key = ReadCode.getByCode(codeAsString);
                readings.increment(key);
            }
        }

        // With six distinct pinned codes, only the four most frequent are returned. With fewer
        // codes, the list is shorter.
        return readings.keysByCount().head(MAX_ITEMS);
    }
}
