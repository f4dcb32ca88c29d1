package app.clinical;

/**
 * Request priority codes (R4). Constants are named after the codes with '-' as '_', the form parseEnum looks up;
 * getCode gives the exchanged code.
 */
public enum RequestPriority implements CodeValue {
	routine("routine", "Routine"),
	urgent("urgent", "Urgent"),
	asap("asap", "Asap"),
	stat("stat", "Stat");

	private final String code;
	private final String display;

	RequestPriority(String code, String display) {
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
		return "http://hl7.org/fhir/request-priority";
	}

	@Override
	public String getValueSetUrl() {
		return "https://hl7.org/fhir/R4/valueset-request-priority.html";
	}
}
