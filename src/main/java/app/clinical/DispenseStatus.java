package app.clinical;

/**
 * MedicationDispense status codes (R4). Constants are named after the codes with '-' as '_', the form parseEnum looks up;
 * getCode gives the exchanged code.
 */
public enum DispenseStatus implements CodeValue {
	preparation("preparation", "Preparation"),
	in_progress("in-progress", "In progress"),
	cancelled("cancelled", "Cancelled"),
	on_hold("on-hold", "On hold"),
	completed("completed", "Completed"),
	entered_in_error("entered-in-error", "Entered in error"),
	stopped("stopped", "Stopped"),
	declined("declined", "Declined"),
	unknown("unknown", "Unknown");

	private final String code;
	private final String display;

	DispenseStatus(String code, String display) {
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
		return "http://terminology.hl7.org/CodeSystem/medicationdispense-status";
	}

	@Override
	public String getValueSetUrl() {
		return "https://hl7.org/fhir/R4/valueset-medicationdispense-status.html";
	}
}
