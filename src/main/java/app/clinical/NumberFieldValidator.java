package app.clinical;

/**
 * NumberFieldValidator is responsible for validating number input values.
 */
public class NumberFieldValidator {

    /**
     * These codes select the branch in validate(). getTypeForUnit never returns TYPE_INTEGER, so
     * only validateNumber callers can pass it.
     */
    public static final int TYPE_INTEGER = 0;
    public static final int TYPE_DECIMAL = 1;
    public static final int TYPE_LENGTH_METERS = 2;
    public static final int TYPE_LENGTH_CM = 3;
    public static final int TYPE_WEIGHT_KG = 4;
    /**
     * Only m, cm and kg map to their own types, matched case-insensitively, so "Kg" also maps to
     * weight. All other units fall back to TYPE_DECIMAL.
     */
    public static final String UNIT_METERS = "m";
    public static final String UNIT_CENTIMETERS = "cm";
    public static final String UNIT_KILOGRAMS = "kg";
    public static final String UNIT_BPM = "bpm";
    public static final String UNIT_KG_UPPER = "Kg";
    public static final String UNIT_PERCENT = "%";
    public static final String UNIT_BPM_UPPER = "BPM";
    public static final String UNIT_BMI = "Kg/m\u00B2";
    public static final String UNIT_BMI_ALT = "Kg/m^2";
    public static final String UNIT_BREATHS = "breaths/min";
    public static final String UNIT_BREATH = "breath/min";
    public static final String UNIT_STEPS = "Steps";
    public static final String UNIT_STEP_CJK = "\u6b65";

    private String value = null;
    private Number min = null;
    private Number max = null;
    private int type = -1;
    private int decimals = -1;

    private NumberFieldValidator(String value, Number min, Number max, int type, int decimals) {
        this.value = value;
        this.min = min;
        this.max = max;
        this.type = type;
        this.decimals = decimals;
    }

    /**
     * An unknown type is logged and reported as an invalid value, not treated as valid.
     */
    private String validate() {
        switch (type) {
            case TYPE_INTEGER:
                return validateInteger();
            case TYPE_DECIMAL:
                return validateDecimal();
            case TYPE_LENGTH_METERS:
                return ImperialHeightParser.format(value, decimals, getMin(), getMax());
            case TYPE_LENGTH_CM:
                return HeightToCmParser.format(value, decimals, getMin(), getMax());
            case TYPE_WEIGHT_KG:
                return WeightPoundsParser.format(value, decimals, getMin(), getMax());
            default:
                DiagnosticLog.logErrorMessage("Unknown type " + type);
                return TranslationCalls.translateWithContextAndArg("{0} is not valid", "number validation", value);
        }
    }

    /**
     * Bounds are narrowed with longValue(), so decimal bounds lose their fraction. An unbounded
     * ±Double.MAX_VALUE becomes Long.MIN_VALUE or Long.MAX_VALUE. The value is not trimmed, so "
     * 5" and "1.5" both fail to parse.
     */
    private String validateInteger() {
        String errorMessage = null;

        try {
            long candidate = Long.parseLong(value);
            if (candidate < min.longValue() || candidate > max.longValue()) {
                errorMessage = TranslationCalls.translateWithArgs("The value must be between {0} and {1}", min, max);
            }
        } catch (NumberFormatException nfx) {
            // Return an error message indicating that this is not a valid number.
            errorMessage = TranslationCalls.translateWithArg("{0} is not a valid number", value);
        }

        return errorMessage;
    }

    /**
     * Validates the value as a floating point number between
     * the min and max floating point values.
     */
    private String validateDecimal() {
        String errorMessage = null;

        try {
            // Text is trimmed first. A NumberFormatException from here or from validateFormat ends
            // up in the catch below.
            double d = parseDouble(value);
            // Rejects text a float cannot hold the same way a double does. For example, "16777217"
            // gives float "1.6777216E7" but double "1.6777217E7", so it is rejected. "1.5" passes.
            errorMessage = validateFormat();
            if (!StringUtils.isEmpty(errorMessage)) {
                return errorMessage;
            }

            // If the value inside the min/max range and has right decimal places, then it's good to go.
            double minValue = getMin();
            double maxValue = getMax();
            // Bounds are formatted to the field's decimal places for the messages.
            String minStr = CachedDecimalFormat.formatDouble(false, decimals, minValue);
            String maxStr = CachedDecimalFormat.formatDouble(false, decimals, maxValue);

            if (d < minValue || d > maxValue) {
                // Open-ended bounds get a one-sided message. For example, min 30 with max
                // Double.MAX_VALUE and value 20 gives "must be greater than 30.0" at one decimal
                // place. The lower-bound check comes first.
                if (minValue <= -Double.MAX_VALUE) {
                    errorMessage = TranslationCalls.translateWithArg("The value must be less than {0}", maxStr);
                } else if (maxValue >= Long.MAX_VALUE) {
                    errorMessage = TranslationCalls.translateWithArg("The value must be greater than {0}", minStr);
                } else {
                    errorMessage = TranslationCalls.translateWithArgs("The value must be between {0} and {1}", minStr, maxStr);
                }
            }

            if (!StringUtils.isEmpty(errorMessage)) {
                return errorMessage;
            }

            // Finally validate the decimal places.
            errorMessage = validateDecimalPlaces(d, decimals);

        } catch (NumberFormatException nfx) {
            // Return an error message indicating that this is not a valid number.
            errorMessage = TranslationCalls.translateWithArg("{0} is not a valid number", value);
        }

        return errorMessage;
    }

    private String validateFormat() {
        // 1 - normalise a leading decimal point before parsing.
        String newValue = value;
        // The text is normalised before it is parsed and shown in the error. For example, ".5"
        // becomes "0.5" and "-.5" becomes "-0.5".
        if (newValue.startsWith(".")) {
            newValue = "0" + newValue; // .0 to 0.0
        } else if (newValue.startsWith("-.")) {
            String tmp = newValue.substring(2);
            newValue = "-0." + tmp; // -.0 to -0.0
        }

        // 2 - parse as float and as double
        float f = parseFloat(newValue);
        double d = parseDouble(newValue);

        // 3 - as strings...
        String f1 = f + "";
        String d1 = d + "";

        // 4 - if not equal format is wrong
        if (!f1.equals(d1)) {
            Log.info("f value=" + f1 + " d value=" + d1);
            return TranslationCalls.translateWithContextAndArg("{0} is not a valid entry.", "number validation", newValue);
        }

        return null;
    }

    private double parseDouble(String value) {
        String s = value.trim();
        double d = 0;
        // Text that is blank after trimming parses as 0, not as an error.
        if (!StringUtils.isEmpty(s)) {
            d = Double.valueOf(s).doubleValue();
        }
        return d;
    }

    private float parseFloat(String value) {
        String s = value.trim();
        float f = 0;
        if (!StringUtils.isEmpty(s)) {
            f = Float.valueOf(s).floatValue();
        }
        return f;
    }

    private double getMax() {
        return max.doubleValue();
    }

    private double getMin() {
        return min.doubleValue();
    }

    /**
     * A bound of -1 means "no bound", so a real bound of -1 cannot be expressed. For example,
     * lower -1 and upper 10 give -Double.MAX_VALUE to 10. The item's sort order supplies the
     * decimal places.
     */
    public static String validateValue(String value, CodedItem kb) {
        // Load up the expected parameters for the validation function:
        double min = kb.getLowerBound();
        if (min == -1) {
            min = -Double.MAX_VALUE;
        }

        double max = kb.getUpperBound();
        if (max == -1) {
            max = Double.MAX_VALUE;
        }

        int type = getTypeForUnit(kb.getRawName());
        int decimals = kb.getSortOrder();

        return validateNumber(value, min, max, type, decimals);
    }

    /**
     * Validates the given value has the correct bounds and format (decimal places).
     *
     * @param value The variable which is to be validated.
     * @param min   The minimum value.
     * @param max   The maximum value.
     * @param type  The type of validation to use.
     * @param dp    Number of decimal places to include.
     * @return An error message if the value is not validated, otherwise null.
     */
    public static String validateNumber(String value, Number min, Number max, int type, int dp) {
        // An empty value is treated as valid. Empty fields are not checked against bounds.
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        return new NumberFieldValidator(value, min, max, type, dp).validate();
    }

    /**
     * Verifies that a value conforms to a certain decimals specification, or else
     * answers an error message.
     */
    public static String validateDecimalPlaces(double value, int dp) {
        // Fails when rounding to dp changes the value. For example, 2.25 at dp 1 rounds to a
        // different number and gives the one-decimal-place message.
        double realD = MathUtils.roundDouble(value, dp);

        if (realD != value) {
            if (dp == 0) {
                return TranslationCalls.translate("This number field does not support decimals.");
            } else if (dp == 1) {
                return TranslationCalls.translate("This number field only supports 1 decimal place.");
            } else {
                return TranslationCalls.translateWithInt("This number field only supports {0} decimal places.", dp);
            }
        }

        return null;
    }

    /**
     * Checks the value lies between min and max, and has the correct number of decimal places.
     */
    public static String validateRangeAndPlaces(double value, int decimals, double min, double max) {
        // The range is checked first, and only the first failure is returned.
        String result = validateRange(value, min, max);
        if (result != null) {
            return result;
        }
        result = validateDecimalPlaces(value, decimals);
        return result;
    }

    /**
     * Validates the given value has the correct bounds.
     *
     * @param value The variable which is to be validated.
     * @param min   The minimum value.
     * @param max   The maximum value.
     * @return An error message if the value is not validated, otherwise null.
     */
    private static String validateRange(double value, double min, double max) {
        if (value < min || value > max) {
            // The bounds appear unformatted here, unlike the messages in validateDecimal.
            return TranslationCalls.translateWithDoubles("The value must be between {0} and {1}", min, max);
        }

        return null;
    }

    /**
     * Answers a content dependent type for the given unit string.
     */
    public static int getTypeForUnit(String unit) {
        // unit must not be null, because equalsIgnoreCase is called on it.
        if (unit.equalsIgnoreCase(UNIT_METERS)) {
            return TYPE_LENGTH_METERS;
        }

        if (unit.equalsIgnoreCase(UNIT_CENTIMETERS)) {
            return TYPE_LENGTH_CM;
        }

        if (unit.equalsIgnoreCase(UNIT_KILOGRAMS)) {
            return TYPE_WEIGHT_KG;
        }

        return TYPE_DECIMAL;
    }
}
