package app.clinical;

/**
 *  The CareConnect immunization explanation reasons as SNOMED codes
 */
public enum ImmunizationExplanationReason implements CodeValue {

    /**
     * The first argument is the SNOMED code and the second is the display text.
     */
    diseaseOutbreak("443684005", "Disease outbreak"),

    comorbidConditions("398192003", "Co-morbid conditions"),

    immunizationDue("171279008", "Immunization due"),

    goingToTravelAbroad("161096004", "Going to travel abroad");

    public static final String VALUE_SET_URL =
            "https://fhir.hl7.org.uk/STU3/ValueSet/CareConnect-ImmunizationExplanationReason-2";

    /**
     * The code of the reason
     */
    String code;
    /**
     * The display name of the reason
     */
    String display;

    /**
     *  Creating an immunization explanation reason
     *
     * @param code
     * @param display
     */
    ImmunizationExplanationReason(String code, String display) {
        this.code = code;
        this.display = display;
    }

    /**
     * Returns the URL of the value set for this
     * code.
     *
     * @return
     */
    @Override
    public String getValueSetUrl() {
        return VALUE_SET_URL;
    }

    /**
     * The colloquial display name of
     * the explanation.
     *
     * @return
     */
    @Override
    public String getDisplay() {
        return display;
    }

    /**
     * Returns the code for this explanation
     * reason.
     *
     * @return
     */
    @Override
    public String getCode() {
        // The code differs from the constant name, so look reasons up by getCode(), not name().
        return code;
    }

    /**
     * Returns the SNOMED code system.
     *
     * @return
     */
    @Override
    public String getCodeSystem() {
        // All reasons share the SNOMED code system.
        return "http://snomed.info/sct";
    }

}
