/*
 * Vital sign kinds, each paired with a code that CodeMapping uses to look up its display name.
 * Every constant is created with estimated set to false.
 */
package app.clinical;

public enum VitalSign implements CodedValue {
    WEIGHT("WEIGHT_ON_EXAM", false),
    HEIGHT("HEIGHT_ON_EXAM", false),
    BODY_FAT("BODY_FAT", false),
    BODY_MASS_INDEX("BMI_OBSERVATION", false),
    BLOOD_PRESSURE_SYSTOLIC("BLOOD_PRESSURE_SYSTOLIC", false),
    BLOOD_PRESSURE_DIASTOLIC("BLOOD_PRESSURE_DIASTOLIC", false),
    BLOOD_GLUCOSE("BLOOD_GLUCOSE_LEVEL", false);

    private String code = "";
    private boolean estimated = false;

    VitalSign(final String code, final boolean estimated) {
        this.code = code;
        this.estimated = estimated;
    }

    public String getCode() {
        return code;
    }

    public boolean isEstimated() {
        return estimated;
    }

    /**
     * The display name comes from the code mappings, not from the constant's name.
     */
    public String getLocalizedName() {
        return CodeMapping.getDisplayName(getCode());
    }
}
