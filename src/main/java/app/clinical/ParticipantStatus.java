package app.clinical;

public enum ParticipantStatus implements CodeValue {
	accepted("accepted", "Accepted"),
	declined("declined", "Declined"),
	tentative("tentative", "Tentative"),
	/**
	 * needs_action writes the code needs-action. Compare incoming codes with getCode rather than
	 * valueOf.
	 */
	needs_action("needs-action", "Needs Action");

	private String code = "";
	private String display = "";

	ParticipantStatus(String code, String label) {
		this.code = code;
		this.display = label;
	}

	@Override
	public String getValueSetUrl() {
		return "http://hl7.org/fhir/stu3/valueset-participationstatus.html";
	}
	@Override
	public String getDisplay() {
		return display;
	}
	@Override
	public String getCode() {
		return code; 
	}
	@Override
	public String getSystem() {
		return "http://hl7.org/fhir/participationstatus";
	}
}
