/*
 * Lists the FHIR bundle types, each with a lowercase, hyphenated code that is also its display
 * text, under one code system and value set. Lookups by code, from a JSON property or a plain
 * string, scan the constants in declaration order and return the first exact, case-sensitive
 * match, or null.
 */
package app.clinical;

public enum BundleType implements CodeValue {
    DOCUMENT("document"),
    MESSAGE("message"),
    TRANSACTION("transaction"),
    TRANSACTION_RESPONSE("transaction-response"),
    BATCH("batch"),
    BATCH_RESPONSE("batch-response"),
    HISTORY("history"),
    SEARCHSET("searchset"),
    COLLECTION("collection");

    private String code = "";

    BundleType(String code) {
        this.code = code;
    }

    @Override
    public String getCode() {
        return this.code;
    }

    @Override
    public String getDisplay() {
        return this.code;
    }

    @Override
    public String getSystem() {
        return "http://hl7.org/fhir/bundle-type";
    }

    @Override
    public String getValueSetUrl() {
        return "https://hl7.org/fhir/R4/valueset-bundle-type.html";
    }

    /** Same as fromJsonField. */
    public static BundleType parseNamed(JsonObject json, String propertyName) {
        return fromJsonField(json, propertyName);
    }

    /** Same as fromJsonField. */
    public static BundleType parseType(JsonObject json, String propertyName) {
        return fromJsonField(json, propertyName);
    }

    /**
     * Reads the named property as a string and compares it with each constant's code. For example
     * "batch-response" yields BATCH_RESPONSE, while "Batch" or a value no constant has falls
     * through to null, because equals is case-sensitive.
     */
    public static BundleType fromJsonField(JsonObject json, String propertyName) {
        String code = json.getString(propertyName);
        BundleType[] values = BundleType.values();

        for (int i = 0; i < values.length; i++) {
            BundleType value = values[i];
            if (value.getCode().equals(code)) {
                return value;
            }
        }

        return null;
    }

    /**
     * Runs the same scan over a string already in hand. A null code equals no constant's code, so
     * it returns null.
     */
    public static BundleType fromCode(String code) {
        BundleType[] values = BundleType.values();

        for (int i = 0; i < values.length; i++) {
            BundleType value = values[i];
            if (value.getCode().equals(code)) {
                return value;
            }
        }

        return null;
    }
}
