/*
 * newInstance returns a DiagnosticReport subtype whose tag name is set to the CareConnect
 * DiagnosticReport profile URL.
 */
package app.clinical;

public class CareConnectDiagnosticReport extends DiagnosticReport {

	public static final String PROFILE_CARE_CONNECT_DIAGNOSTIC_REPORT = "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-DiagnosticReport-1";

	public static CareConnectDiagnosticReport newInstance()
	{
		CareConnectDiagnosticReport r = new CareConnectDiagnosticReport();
		r.setTagName(PROFILE_CARE_CONNECT_DIAGNOSTIC_REPORT);
		return r;
	}
}
