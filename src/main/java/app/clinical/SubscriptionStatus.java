package app.clinical;

public enum SubscriptionStatus implements CodeValue {

    requested("Requested"),

    active("Active"),

    error("Error"),

    off("Off");

    private String label = "";

    SubscriptionStatus(String label) {
        this.label = label;
    }

    /**
     * Reports back the current URL of the
     * release found at HL7.org.
     *
     * @return
     */
    @Override
    public String getValueSetUrl() {
        return "http://hl7.org/fhir/stu3/valueset-subscription-status.html";
    }

    @Override
    public String getDisplay() {
        return label;
    }

    @Override
    public String getCode() {
        // The code is the constant's name, so renaming a constant changes the code written out.
        return name();
    }

    /**
     * The code system URL
     *
     * @return
     */
    @Override
    public String getCodeSystem() {
        return "http://hl7.org/fhir/subscription-status";
    }

}
