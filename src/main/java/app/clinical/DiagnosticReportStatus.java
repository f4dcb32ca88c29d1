/*
 * Lists the diagnostic report status codes, each pairing its wire code with display text. The
 * CodeValue methods expose the code, the display text, the code system and the value set URL, so
 * any constant can be rendered as a coding.
 */
package app.clinical;

/**
 * The status codes of a diagnostic report.
 */
public enum DiagnosticReportStatus implements CodeValue {

    registered("registered", "Registered"),

    partial("partial", "Partial"),

    preliminary("preliminary", "Preliminary"),

    /**
     * This is named finalE because final is a reserved word in Java. getCode still returns
     * "final".
     */
    finalE("final", "Final"),

    amended("amended", "Amended"),

    corrected("corrected", "Corrected"),

    appended("appended", "Appended"),

    cancelled("cancelled", "Cancelled"),

    /**
     * Hyphens can't appear in Java identifiers, so only the code string carries the hyphenated
     * form.
     */
    entered_in_error("entered-in-error", "Entered in Error"),

    unknown("unknown", "Unknown");

    private final String code;
    private final String display;

    DiagnosticReportStatus(String code, String display) {
        this.code = code;
        this.display = display;
    }



    /**
     *  Reports back the current URL of the
     *  release found at HL7.org.
     *
     * @return
     */
    @Override
    public String getValueSetUrl() {
        return "https://hl7.org/fhir/stu3/valueset-diagnostic-report-status.html";
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDisplay() {
        return display;
    }

    /**
     * The code system URL
     *
     * @return
     */
    @Override
    public String getCodeSystem() {
        // This differs from the value set URL above. It is the system that the codes belong to.
        return "http://hl7.org/fhir/diagnostic-report-status";
    }
}
