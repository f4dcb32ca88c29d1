/*
 * Enumerates the kinds of blood pressure reading, each carrying a pair of lookup keys, one for the
 * systolic value and one for the diastolic value, plus two flags saying whether the kind is
 * primary and whether it is an average. Chained constructors fill in defaults, so a constant given
 * only two keys is primary and not an average, and one given three arguments is not an average.
 * getDescription maps each constant to a translated label for display. isBasicType groups nine of
 * the constants, looked up by name.
 */
package app.clinical;

/**
 * Blood pressure type
 */
public enum BloodPressureType {
    /**
     * Two-argument constants take both defaults, primary and not an average; UNSPECIFIED, SITTING
     * and AMBULATORY are built this way.
     */
    UNSPECIFIED("BLOOD_PRESSURE_SYSTOLIC", "BLOOD_PRESSURE_DIASTOLIC"),
    SITTING("SITTING_BLOOD_PRESSURE_SYSTOLIC", "SITTING_BLOOD_PRESSURE_DIASTOLIC"),
    /**
     * A third argument of false makes the kind non-primary while leaving it not an average;
     * STANDING and LYING are the only kinds set up like this.
     */
    STANDING("STANDING_BLOOD_PRESSURE_SYSTOLIC","STANDING_BLOOD_PRESSURE_DIASTOLIC", false),
    LYING("LYING_BLOOD_PRESSURE_SYSTOLIC","LYING_BLOOD_PRESSURE_DIASTOLIC", false ),
    /**
     * Four-argument constants set both flags; these two are primary averages, while every later
     * average passes false for primary.
     */
    AVERAGE_24HR("AVERAGE_24HR_BLOOD_PRESSURE_SYSTOLIC","AVERAGE_24HR_BLOOD_PRESSURE_DIASTOLIC", true, true),
    AVERAGE_HOME("AVERAGE_HOME_BLOOD_PRESSURE_SYSTOLIC","AVERAGE_HOME_BLOOD_PRESSURE_DIASTOLIC", true, true),
    /**
     * Interval and ambulatory averages are marked as averages but not primary, so isPrimary on its
     * own does not separate averages from single readings.
     */
    AVERAGE_DAY_INTERVAL("AVERAGE_DAY_INTERVAL_BLOOD_PRESSURE_SYSTOLIC","AVERAGE_DAY_INTERVAL_BLOOD_PRESSURE_DIASTOLIC", false, true),
    AVERAGE_NIGHT_INTERVAL("AVERAGE_NIGHT_INTERVAL_BLOOD_PRESSURE_SYSTOLIC","AVERAGE_NIGHT_INTERVAL_BLOOD_PRESSURE_DIASTOLIC", false, true),
    AMBULATORY("AMBULATORY_BLOOD_PRESSURE_SYSTOLIC","AMBULATORY_BLOOD_PRESSURE_DIASTOLIC"),
    AVERAGE_AMBULATORY("AVERAGE_AMBULATORY_BLOOD_PRESSURE_SYSTOLIC","AVERAGE_AMBULATORY_BLOOD_PRESSURE_DIASTOLIC", false, true),
    AVERAGE_AMBULATORY_DAY_INTERVAL("AVERAGE_AMBULATORY_DAY_INTERVAL_BLOOD_PRESSURE_SYSTOLIC","AVERAGE_AMBULATORY_DAY_INTERVAL_BLOOD_PRESSURE_DIASTOLIC", false, true),
    AVERAGE_AMBULATORY_NIGHT_INTERVAL("AVERAGE_AMBULATORY_NIGHT_INTERVAL_BLOOD_PRESSURE_SYSTOLIC","AVERAGE_AMBULATORY_NIGHT_INTERVAL_BLOOD_PRESSURE_DIASTOLIC",false, true);

    /**
     * These initial values are always overwritten, because every constant reaches the
     * four-argument constructor through the chain.
     */
    private String systolicKey = "";
    private String diastolicKey = "";
    private boolean isPrimary = true;
    private boolean isAverage = false;

    /**
     * Delegates with isPrimary true, and that constructor in turn delegates with isAverage false.
     */
    BloodPressureType(final String systolicKey, final String diastolicKey) {
        this(systolicKey, diastolicKey, true);
    }

    BloodPressureType(final String systolicKey, final String diastolicKey, final boolean isPrimary) {
        this(systolicKey, diastolicKey, isPrimary, false);
    }

    /**
     * The only constructor that assigns the fields; the shorter ones just supply defaults and end
     * up here.
     */
    BloodPressureType(final String systolicKey, final String diastolicKey, final boolean isPrimary, final boolean isAverage) {
        this.systolicKey = systolicKey;
        this.diastolicKey = diastolicKey;
        this.isPrimary = isPrimary;
        this.isAverage = isAverage;
    }

    /**
     * @return A description of the type that can be used in a UI.
     */
    public String getDescription() {
        // Each constant is matched in turn and returns its English label passed through
        // translation, with a shared context string telling translators what the word names. Every
        // constant declared above has a branch, so the fallback at the end is reached only by a
        // constant added without one.
        if (this == BloodPressureType.UNSPECIFIED) {
            return TranslationCalls.translateWithContext("Standard", "This is the type of blood pressure reading");
        }
                if (this == BloodPressureType.SITTING) {
                    return TranslationCalls.translateWithContext("Sitting", "This is the type of blood pressure reading");
                }
                        if (this == BloodPressureType.STANDING) {
                            return TranslationCalls.translateWithContext("Standing", "This is the type of blood pressure reading");
                        }
                                if (this == BloodPressureType.LYING) {
                                    return TranslationCalls.translateWithContext("Lying", "This is the type of blood pressure reading");
                                }
                                        if (this == BloodPressureType.AVERAGE_24HR) {
                                            return TranslationCalls.translateWithContext("Average 24 hour", "This is the type of blood pressure reading");
                                        }
                                                if (this == BloodPressureType.AVERAGE_HOME) {
                                                    return TranslationCalls.translateWithContext("Average home", "This is the type of blood pressure reading");
                                                }
                                                        if (this == BloodPressureType.AVERAGE_DAY_INTERVAL) {
                                                            return TranslationCalls.translateWithContext("Average day interval", "This is the type of blood pressure reading");
                                                        }
                                                                if (this == BloodPressureType.AVERAGE_NIGHT_INTERVAL) {
                                                                    return TranslationCalls.translateWithContext("Average night interval", "This is the type of blood pressure reading");
                                                                }
                                                                        if (this == BloodPressureType.AMBULATORY) {
                                                                            return TranslationCalls.translateWithContext("Ambulatory", "This is the type of blood pressure reading");
                                                                        }
                                                                                if (this == BloodPressureType.AVERAGE_AMBULATORY) {
                                                                                    return TranslationCalls.translateWithContext("Average ambulatory", "This is the type of blood pressure reading");
                                                                                }
                                                                                        if (this == BloodPressureType.AVERAGE_AMBULATORY_DAY_INTERVAL) {
                                                                                            return TranslationCalls.translateWithContext("Average ambulatory day interval", "This is the type of blood pressure reading");
                                                                                        }
                                                                                                if (this == BloodPressureType.AVERAGE_AMBULATORY_NIGHT_INTERVAL) {
                                                                                                    return TranslationCalls.translateWithContext("Average ambulatory night interval", "This is the type of blood pressure reading");
                                                                                                }
        // Logs the constant name at debug level and returns an empty string rather than null, so
        // callers always receive a non-null value.
        Log.debug("Unknown description for BP type " + name());
        return "";
    }

    public String getSystolicKey() {
        return systolicKey;
    }

    public String getDiastolicKey() {
        return diastolicKey;
    }

    /**
     * False for STANDING, LYING and the five interval and ambulatory averages, and true for the
     * other five constants.
     */
    public boolean isPrimary() {
        return isPrimary;
    }

    /**
     * True exactly for the seven constants whose names begin with AVERAGE_.
     */
    public boolean isAverage() {
        return isAverage;
    }

    /**
     * Check if the given BP type is one of the basic BP measurement types
     * (unspecified, sitting standing lying average_24hr average_home average_day average_night ambulatory)
     *
     * @param bpTypeName BP type name to check
     * @return true if the given BP type is one of the basic BP measurement types.
     */
    public static boolean isBasicType(final String bpTypeName) {
        // valueOf needs the exact constant name, for example "SITTING". Any other string,
        // including the same word in lower case, throws IllegalArgumentException, and null throws
        // NullPointerException.
        BloodPressureType type = BloodPressureType.valueOf(bpTypeName);
        // The nine basic kinds are the four postures, the two primary averages, the day and night
        // interval averages, and AMBULATORY. The three AVERAGE_AMBULATORY variants return false.
        // This grouping differs from the primary flag: for example, AVERAGE_DAY_INTERVAL counts as
        // basic even though isPrimary is false for it.
        return type == BloodPressureType.UNSPECIFIED || type == BloodPressureType.SITTING
                || type == BloodPressureType.STANDING || type == BloodPressureType.LYING
                || type == BloodPressureType.AVERAGE_24HR || type == BloodPressureType.AVERAGE_HOME
                || type == BloodPressureType.AVERAGE_DAY_INTERVAL
                || type == BloodPressureType.AVERAGE_NIGHT_INTERVAL
                || type == BloodPressureType.AMBULATORY;
    }

}
