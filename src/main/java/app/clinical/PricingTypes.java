/*
 * Numeric pricing type codes, some grouped into LongSets, with static helpers: describePricingType
 * turns a code into a translated label, hasValue tests two amounts against the Long.MIN_VALUE
 * unset marker, and isKnownCode checks a result code against ResultCodes.ALLOWED_SIZES.
 */
package app.clinical;

public class PricingTypes {
    /**
     * KIND_1 to KIND_4 are a separate series whose values overlap EXCESS to
     * MAXIMUM_PATIENT_EXCESS, so a bare long does not show which series it belongs to.
     */
    public static final long KIND_1 = 1L;
    public static final long KIND_2 = 2L;
    public static final long KIND_3 = 3L;
    public static final long KIND_4 = 4L;
    /**
     * Pricing type codes run 0 to 14 and then 16 to 17; no constant uses 15, so
     * describePricingType treats 15 as unexpected.
     */
    public static final long DISCOUNT = 0L;
    public static final long EXCESS = 1L;
    public static final long EMPLOYER_CONTRIBUTION = 2L;
    public static final long APPROVAL_THRESHOLD = 3L;
    public static final long MAXIMUM_PATIENT_EXCESS = 4L;
    public static final long GROSS_PRICE_DISCOUNT = 5L;
    public static final long COVERED_QUANTITY = 6L;
    public static final long PACKAGE_PRICE = 7L;
    public static final long GROSS_PRICE_MARK_UP = 8L;
    public static final long PROVIDER_CONTRIBUTION = 9L;
    public static final long COVERAGE_TOTAL_AMOUNT = 10L;
    public static final long COVERAGE_REMAINING_AMOUNT = 11L;
    public static final long POST_CONTRIBUTION_PROVIDER_DISCOUNT = 12L;
    public static final long POST_CONTRIBUTION_PATIENT_DISCOUNT_TOTAL_AMOUNT = 13L;
    public static final long POST_CONTRIBUTION_PATIENT_DISCOUNT_REMAINING_AMOUNT = 14L;
    public static final long COVERAGE_INSURANCE_DETAILS = 16L;
    public static final long COVERAGE_INSURANCE_DETAILS_SPECIAL_RATE = 17L;
    /**
     * The sets use literal codes rather than the constants: 6 and 7 are COVERED_QUANTITY and
     * PACKAGE_PRICE, coverageTypes holds 10, 11 and 16 but not the special rate 17, and
     * patientDiscountTypes holds 13 and 14.
     */
    public static final LongSet packageTypes = LongSet.ofLongs(new long[]{6L, 7L});
    public static final LongSet coverageTypes = LongSet.ofLongs(new long[]{10L, 11L, 16L});
    public static final LongSet patientDiscountTypes = LongSet.ofLongs(new long[]{13L, 14L});

    public static String describePricingType(long type) {
        if (type == 0) {
            return TranslationCalls.translate("Discount");
        } else if (type == 1) {
            return TranslationCalls.translate("Excess");
        } else if (type == 2) {
            return TranslationCalls.translate("Employer contribution");
        } else if (type == 3) {
            return TranslationCalls.translate("Approval threshold");
        } else if (type == 4) {
            return TranslationCalls.translate("Maximum patient excess");
        } else if (type == 5) {
            return TranslationCalls.translate("Gross price discount");
        } else if (type == 6) {
            return TranslationCalls.translate("Covered quantity");
        } else if (type == 7) {
            return TranslationCalls.translate("Package price");
        } else if (type == 8) {
            return TranslationCalls.translate("Gross price mark up");
        } else if (type == 9) {
            return TranslationCalls.translate("Provider contribution");
        } else if (type == 10) {
            return TranslationCalls.translate("Coverage (Total Amount)");
        } else if (type == 11) {
            return TranslationCalls.translate("Coverage (Remaining Amount)");
        } else if (type == 12) {
            return TranslationCalls.translate("Post Contribution Provider Discount");
        } else if (type == 13) {
            return TranslationCalls.translate("Post Contribution Patient Discount (Total Amount)");
        } else if (type == 14) {
            return TranslationCalls.translate("Post Contribution Patient Discount (Remaining Amount)");
        } else if (type == 16) {
            return TranslationCalls.translate("Coverage (Insurance Details)");
        } else if (type == 17) {
            return TranslationCalls.translate("Coverage (Insurance Details) - Special Rate");
        } else {
            // Any code not listed, such as 15 or a negative value, is logged at debug level and
            // yields an empty string rather than an exception, so callers must handle a blank
            // label.
            Log.debug("Unexpected pricing type " + type);
            return "";
        }
    }

    // Long.MIN_VALUE marks an unset amount; true unless both are unset
    public static boolean hasValue(long fixedPrice, long percentGross) {
        // Example: hasValue(Long.MIN_VALUE, 0) is true, since only one amount is unset.
        return (fixedPrice == Long.MIN_VALUE && percentGross == Long.MIN_VALUE) ? false : true;
    }

    public static boolean isKnownCode(int code) {
        // -2 is accepted whatever the set contains.
        return ResultCodes.ALLOWED_SIZES.contains(code) || code == -2;
    }
}
