/*
 * Enumerates diagnostic report status codes with display labels, holding each code apart from the
 * constant name. getEncodedDisplay passes the display label through
 * TranslationCalls.translateText, while getDisplay returns it unchanged.
 */
package app.clinical;

/** See: https://www.hl7.org/fhir/valueset-diagnostic-report-status.html */
public enum DiagnosticStatus implements CodeValue
{
    registered("registered", "Registered"),
    partial("partial", "Partial"),
    preliminary("preliminary", "Preliminary"),
    finalE("final", "Final"), // Note: The original R4 code is final, but for Java, we add the E.
    amended("amended", "Amended"),
    corrected("corrected", "Corrected"),
    appended("appended", "Appended"),
    cancelled("cancelled", "Cancelled"),
    /**
     * Underscores in the name stand for the hyphens in the code, which Java identifiers cannot
     * contain.
     */
    entered_in_error("entered-in-error", "Entered in Error"),
    unknown("unknown", "Unknown");

    private final String display;
    private final String code;

    DiagnosticStatus(String code, String display)
    {
        this.code = code;
        this.display = display;
    }

    @Override
    public String getDisplay()
    {
        return this.display;
    }

    /**
     * Callers that want the label as processed by translateText use this; getDisplay gives the raw
     * label.
     */
    public String getEncodedDisplay()
    {
        return TranslationCalls.translateText(this.display);
    }

    @Override
    public String getCode()
    {
        return this.code;
    }

    @Override
    public String getValueSetUrl()
    {
        return "https://www.hl7.org/fhir/valueset-diagnostic-report-status.html";
    }

    @Override
    public String getSystem()
    {
        return "http://hl7.org/fhir/diagnostic-report-status";
    }
}
