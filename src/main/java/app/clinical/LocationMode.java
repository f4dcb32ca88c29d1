package app.clinical;

/**
 * Location mode codes (R4). Constants are named after the codes with '-' as '_', the form parseEnum looks up;
 * getCode gives the exchanged code.
 */
public enum LocationMode implements CodeValue {
	instance("instance", "Instance"),
	kind("kind", "Kind");

	private final String code;
	private final String display;

	LocationMode(String code, String display) {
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
		return "http://hl7.org/fhir/location-mode";
	}

	@Override
	public String getValueSetUrl() {
		return "https://hl7.org/fhir/R4/valueset-location-mode.html";
	}
}
