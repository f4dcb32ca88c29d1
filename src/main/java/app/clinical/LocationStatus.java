package app.clinical;

/**
 * Location status codes (R4). Constants are named after the codes with '-' as '_', the form parseEnum looks up;
 * getCode gives the exchanged code.
 */
public enum LocationStatus implements CodeValue {
	active("active", "Active"),
	suspended("suspended", "Suspended"),
	inactive("inactive", "Inactive");

	private final String code;
	private final String display;

	LocationStatus(String code, String display) {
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
		return "http://hl7.org/fhir/location-status";
	}

	@Override
	public String getValueSetUrl() {
		return "https://hl7.org/fhir/R4/valueset-location-status.html";
	}
}
