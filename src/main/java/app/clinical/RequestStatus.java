package app.clinical;

/**
 * Request status codes (R4). Constants are named after the codes with '-' as '_', the form parseEnum looks up;
 * getCode gives the exchanged code.
 */
public enum RequestStatus implements CodeValue {
	draft("draft", "Draft"),
	active("active", "Active"),
	on_hold("on-hold", "On hold"),
	revoked("revoked", "Revoked"),
	completed("completed", "Completed"),
	entered_in_error("entered-in-error", "Entered in error"),
	unknown("unknown", "Unknown");

	private final String code;
	private final String display;

	RequestStatus(String code, String display) {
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
		return "http://hl7.org/fhir/request-status";
	}

	@Override
	public String getValueSetUrl() {
		return "https://hl7.org/fhir/R4/valueset-request-status.html";
	}
}
