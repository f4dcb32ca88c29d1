/*
 * Lists medication administration statuses as CodeValue constants with final code and label
 * fields, and reports a fixed coding system and the VALUESET_URL reference.
 */
package app.clinical;

public enum MedicationAdminStatus implements CodeValue {
		
	completed("completed", "Completed"),
	/**
	 * The hyphenated code is kept separately because it cannot serve as the constant's identifier.
	 */
	entered_in_error("entered-in-error", "Entered in Error");
	private final String code;
	private final String display;
	public static final String VALUESET_URL = "http://hl7.org/fhir/stu3/valueset-immunization-status.html";

	MedicationAdminStatus(String code, String label) {
		this.code = code;
		this.display = label;
	}
	@Override
	public String getDisplay() {
		return display;
	}

	@Override
	public String getValueSetUrl() {
		return VALUESET_URL;
	}
	@Override
	public String getCode() {
		return code;
	}
	@Override
	public String getSystem() {
		return "http://hl7.org/fhir/medication-admin-status";
	}
}
