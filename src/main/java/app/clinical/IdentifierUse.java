package app.clinical;

/**
 * Identifier use codes (R4). Constants are named after the codes with '-' as '_', the form parseEnum looks up;
 * getCode gives the exchanged code.
 */
public enum IdentifierUse implements CodeValue {
	usual("usual", "Usual"),
	official("official", "Official"),
	temp("temp", "Temp"),
	secondary("secondary", "Secondary"),
	old("old", "Old");

	private final String code;
	private final String display;

	IdentifierUse(String code, String display) {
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
		return "http://hl7.org/fhir/identifier-use";
	}

	@Override
	public String getValueSetUrl() {
		return "https://hl7.org/fhir/R4/valueset-identifier-use.html";
	}
}
