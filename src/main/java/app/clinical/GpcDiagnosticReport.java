package app.clinical;

/**
 *
 *   The GPC diagnostic report is made inside this
 *   class.
 */
public class GpcDiagnosticReport extends CareConnectDiagnosticReport {

    //================================= Constants ========================================

    public static final String PROFILE_URL =
            "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-DiagnosticReport-1";

    //===================== Constructors ============================


    /**
     *  Creating the GP connect profile
     *  of the diagnostic report
     *
     * @return
     */
    public static GpcDiagnosticReport create() {
        GpcDiagnosticReport report =
                new GpcDiagnosticReport();
        // Only this factory sets the GPC diagnostic report profile URL. An instance built with new
        // does not carry it.
        report.setTagName(PROFILE_URL);
        return report;
    }


}
