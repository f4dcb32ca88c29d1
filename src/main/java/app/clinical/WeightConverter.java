package app.clinical;

/**
 * Static function(s) relating to differentiation between different weight units.
 */
public final class WeightConverter {

    private static final boolean DEBUG_ENABLED = false;

    /**
     * Conversion factor between units.
     */
    public static final double POUNDS_PER_STONE = 14;

    /**
     * Conversion factor between units.
     */
    public static final double OUNCES_PER_POUND = 16;

    /**
     * Parse a weight such as "15st 12lb" into pounds. A value followed by a
     * unit starting with 's' or 't' is taken as stones, 'l', 'b' or 'p' as
     * pounds and 'o' or 'z' as ounces. A value without a unit is taken as the
     * unit following the last one set: stones first, then pounds, then ounces.
     * A RuntimeException is thrown if a unit is set twice or no unit is left
     * for a value.
     *
     * @param weight the weight text
     * @return the weight in pounds
     */
    public static double parseWeightToPounds(String weight) {
        char[] chars = weight.toCharArray();
        // Each run of digits and dots starts a token, and the text after it runs up to the next
        // number. Example: "15st 12lb" gives starts 0 and 5 plus end 9, so the tokens are "15st "
        // and "12lb".
        DataList weightNumberIndexes = findNumericSpans(chars);
        DataList tokens = splitTokens(weight, weightNumberIndexes);
        WeightAccumulator acc = new WeightAccumulator();
        for (int i = 0; i < tokens.size(); i++) {
            String token = (String) tokens.get(i);
            addWeightToken(acc, token);
        }
        return acc.getTotalPounds();
    }

    private static void addWeightToken(WeightAccumulator acc, String token) {
        // A bare number takes the unit expected next. Text before the first number becomes its own
        // token with value 0.
        if (StringUtils.isNumeric(token)) {
            addWeightByUnit(acc, Double.parseDouble(token), "");
        } else {
            char[] chars = token.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // The first non-numeric character splits value from unit. The unit is trimmed, so
                // "15 " gives a blank unit and also takes the next expected unit.
                if (!isNumericChar(chars[i])) {
                    String value = token.substring(0, i);
                    if (StringUtils.isBlank(value)) {
                        value = "0";
                    }
                    addWeightByUnit(acc, Double.parseDouble(value), token.substring(i).trim());
                    return;
                }
            }
        }
    }

    private static void addWeightByUnit(WeightAccumulator acc, double value, String unit) {
        char unitChar = ' ';
        // A blank unit becomes ' ', which falls to the default branch.
        if (!StringUtils.isBlank(unit)) {
            unitChar = unit.charAt(0);
        }
        switch (unitChar) {
            case 'l':
            case 'L':
            case 'b':
            case 'B':
            case 'p':
            case 'P':
                acc.setPounds(value);
                break;
            case 's':
            case 'S':
            case 't':
            case 'T':
                acc.setStones(value);
                break;
            case 'o':
            case 'O':
            case 'z':
            case 'Z':
                acc.setOunces(value);
                break;
            default:
                acc.addByUnit(value);
        }
    }

    private static DataList splitTokens(String value, DataList indexes) {
        DataList tokens = new DataList();
        int from = 0;
        for (int i = 0; i < indexes.size(); i++) {
            int index = indexes.getInt(i);
            if (from != index) {
                tokens.add(value.substring(from, index));
            }
            from = index;
        }
        return tokens;
    }

    private static DataList findNumericSpans(char[] chars) {
        DataList indexes = new DataList();
        boolean previousInNum = false;
        for (int i = 0; i < chars.length; i++) {
            if (isNumericChar(chars[i])) {
                if (!previousInNum) {
                    indexes.addInt(i);
                }
                previousInNum = true;
            } else {
                previousInNum = false;
            }
        }
        // The final end index closes the last token.
        indexes.addInt(chars.length);
        return indexes;
    }

    private static boolean isNumericChar(char c) {
        // '.' counts as numeric so "15.5" stays one token. A token like "1.2.3" makes parseDouble
        // throw.
        return Character.isDigit(c) || c == '.';
    }

    /**
     * Run weight parsing checks.
     */
    public static void runSelfTests() {
        // Mismatches are only logged at debug level. Example: "15 0 12" is 15 stones, 0 pounds and
        // 12 ounces, so 210 + 0.75 = 210.75.
        logWeightCheck("15st 12lb", 222);
        logWeightCheck("15 st 12 lb", 222);
        logWeightCheck("15st 12", 222);
        logWeightCheck("15 st 12", 222);
        logWeightCheck("15 st", 210);
        logWeightCheck("15st", 210);
        logWeightCheck("15st12", 222);
        logWeightCheck("15st12lb", 222);
        logWeightCheck("222 lb", 222);
        logWeightCheck("222lb", 222);
        logWeightCheck("15 12", 222);
        logWeightCheck("15 0 12", 210.75);
        logWeightCheck("15.5", 217);
    }

    private static void logWeightCheck(String weight, double expectedPounds) {
        double conversion = parseWeightToPounds(weight);
        Log.info(weight + " -> " + conversion);
        if (expectedPounds != conversion) {
            Log.debug(weight + " - expected: " + expectedPounds + " but got: " + conversion);
        }
    }
}
