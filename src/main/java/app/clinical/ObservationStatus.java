package app.clinical;

/**
 * Observation status codes (R4). "final" is a Java keyword, so that constant is finalE. Constants are named after the codes with '-' as '_', the form parseEnum looks up;
 * getCode gives the exchanged code.
 */
public enum ObservationStatus implements CodeValue {
	registered("registered", "Registered"),
	preliminary("preliminary", "Preliminary"),
	finalE("final", "Final"),
	amended("amended", "Amended"),
	corrected("corrected", "Corrected"),
	cancelled("cancelled", "Cancelled"),
	entered_in_error("entered-in-error", "Entered in error"),
	unknown("unknown", "Unknown");

	private final String code;
	private final String display;

	ObservationStatus(String code, String display) {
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
		return "http://hl7.org/fhir/observation-status";
	}

	@Override
	public String getValueSetUrl() {
		return "https://hl7.org/fhir/R4/valueset-observation-status.html";
	}
}
