package app.clinical;

/**
 * Fields of a medication entry.
 */
public enum MedicationField
{
    /**
     * Constant order fixes ordinal values, so reordering changes ordinal().
     */
    DRUG,
    START_DATE,
    END_DATE,
    REMINDER_REPEAT,
    REMINDER_TIME,
    DOSE_QUANTITY,
    DOSE_UNITS;
}
