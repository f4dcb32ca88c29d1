/*
 * Enumerates condition verification status codes with display labels. Codes come from the first
 * constructor argument, so a constant name and its code can differ, and getSystem returns one code
 * system string for all of them.
 */
package app.clinical;

public enum ConditionVerStatus implements CodeValue
{
    unconfirmed("unconfirmed", "Unconfirmed"),
    provisional("provisional", "Provisional"),
    differential("differential", "Differential"),
    confirmed("confirmed", "Confirmed"),
    refuted("refuted", "Refuted"),
    /**
     * The constant is camel-case, yet getCode returns the hyphenated code, since hyphens cannot
     * appear in a Java identifier.
     */
    enteredInError("entered-in-error", "Entered in Error");

    private final String display;
    private final String code;

    ConditionVerStatus(String code, String display)
    {
        this.code = code;
        this.display = display;
    }

    @Override
    public String getValueSetUrl()
    {
        return "http://hl7.org/fhir/R4/valueset-condition-ver-status.html";
    }

    @Override
    public String getCode()
    {
        return this.code;
    }

    @Override
    public String getDisplay()
    {
        return this.display;
    }

    @Override
    public String getSystem()
    {
        return "http://terminology.hl7.org/CodeSystem/condition-ver-status";
    }
}
