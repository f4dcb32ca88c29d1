package app.clinical;

/**
 * MedicationRequest status codes (R4). Constants are named after the codes with '-' as '_', the form parseEnum looks up;
 * getCode gives the exchanged code.
 */
public enum MedicationRequestStatus implements CodeValue {
	active("active", "Active"),
	on_hold("on-hold", "On hold"),
	cancelled("cancelled", "Cancelled"),
	completed("completed", "Completed"),
	entered_in_error("entered-in-error", "Entered in error"),
	stopped("stopped", "Stopped"),
	draft("draft", "Draft"),
	unknown("unknown", "Unknown");

	private final String code;
	private final String display;

	MedicationRequestStatus(String code, String display) {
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
		return "http://hl7.org/fhir/CodeSystem/medicationrequest-status";
	}

	@Override
	public String getValueSetUrl() {
		return "https://hl7.org/fhir/R4/valueset-medicationrequest-status.html";
	}
}
