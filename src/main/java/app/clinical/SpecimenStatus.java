/*
 * Lists specimen statuses as CodeValue constants with final code and display fields, and reports a
 * fixed coding system and value-set reference.
 */
package app.clinical;

public enum SpecimenStatus implements CodeValue {
		
	available("available", "Available"),
	unavailable("unavailable", "Unavailable"),
	unsatisfactory("unsatisfactory", "Unsatisfactory"),
	/**
	 * The hyphenated code differs from the identifier, so use getCode() when writing it out.
	 */
	entered_in_error("entered-in-error", "Entered-in-error");
	private final String code;
	private final String display;
	SpecimenStatus(String code, String label) {
		this.code = code;
		this.display = label;
	}
	@Override
	public String getValueSetUrl() {
		return "http://hl7.org/fhir/stu3/valueset-specimen-status.html";
	}

	@Override
	public String getCode() {
		return code;
	}
	@Override
	public String getDisplay() {
		return display;
	}
	@Override
	public String getSystem() {
		return "http://hl7.org/fhir/specimen-status";
	}
}
