package app.clinical;

/**
 * Immunization status codes (STU3). Constants are named after the codes with '-' as '_', the form parseEnum looks up;
 * getCode gives the exchanged code.
 */
public enum ImmunizationStatus implements CodeValue {
	completed("completed", "Completed"),
	entered_in_error("entered-in-error", "Entered in error");

	private final String code;
	private final String display;

	ImmunizationStatus(String code, String display) {
		this.code = code;
		this.display = display;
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
		return "http://hl7.org/fhir/medication-admin-status";
	}

	@Override
	public String getValueSetUrl() {
		return "http://hl7.org/fhir/stu3/valueset-immunization-status.html";
	}
}
